package trace

/** Stand-in for PerfMark's task tracing (startTask/stopTask): tasks of a thread nest, and each end closes a begin. */
object Tracing {
    private val depth = ThreadLocal.withInitial { 0 }

    @JvmStatic fun begin() {
        depth.set(depth.get() + 1)
    }

    @JvmStatic fun end() {
        // Throws on an end that has no matching begin, which PerfMark's stopTask does not do.
        check(depth.get() > 0) { "end without begin" }
        depth.set(depth.get() - 1)
    }
}
