package sdk.base.module.log;

import sdk.base.module.api.service.Record;
import sdk.base.module.api.service.RecordFactory;
import core.sdk.feature.statistics.upload.LogRecord;

public
class ProviderFactory implements RecordFactory{
    @Override
    public Record create(String id) {
        return new LogRecord(id);
    }
}
