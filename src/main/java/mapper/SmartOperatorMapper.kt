package mapper

/** The mapper of OperatorRemoteDataSourceImpl, whose chain nothing reads. */
class SmartOperatorMapper(private val kind: Int)
