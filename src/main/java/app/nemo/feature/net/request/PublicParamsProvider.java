/*
 * Contract for a component that takes an AppNetConfig and supplies public request parameters as a
 * map.
 */
package app.nemo.feature.net.request;

import com.lorririx.feature.network.publish.config.AppNetConfig;

import java.util.Map;

public interface PublicParamsProvider {
    void setConfig(AppNetConfig config);
    Map<String, String> getPublicParams();

}
