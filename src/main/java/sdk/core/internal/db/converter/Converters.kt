package sdk.core.internal.db.converter

/** Room type converters of AppDatabase; table `Log` holds only Long/String columns, so none are needed. */
class Converters
