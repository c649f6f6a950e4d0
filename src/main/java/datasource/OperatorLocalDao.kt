/*
 * Two empty types. LocationRepositoryImpl is built with an OperatorLocalDao but never calls it.
 */
package datasource

/** The local operator store; nothing is kept locally yet, the server list is fetched each time. */
class OperatorLocalDao

class OperatorLocalDataSourceImpl
