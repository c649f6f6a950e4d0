package E4

/** The mapper of OperatorRemoteDataSourceImpl, whose chain nothing reads. */
class DomainModule(private val kind: Int)
