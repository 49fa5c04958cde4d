package client.vpn.sdk.exposed;

import com.miderex.sdk.exposed.model.Server;

import ikiq.ikih.ikeJ.ikio_2;

public interface ConnectionListener {
    void start();

    void connect(
            Server server,
            Float latitude,
            Float longitude,
            Float speed
    );

    void start(ikio_2<Boolean> reason);

    void stop();
}
