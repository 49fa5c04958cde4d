/*
 * Supplies a new LogRecord for each requested id as the params builder.
 */
package sdk.base.module.log;

import app.sdk.feature.host.api.ParamsBuilder;
import app.sdk.feature.host.api.ParamsProvider;
import core.sdk.feature.statistics.upload.LogRecord;

public
class ProviderFactory implements ParamsProvider{
    @Override
    public ParamsBuilder getParams(String id) {
        return new LogRecord(id);
    }
}
