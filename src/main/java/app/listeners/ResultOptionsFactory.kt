package app.listeners

import f1.g_2
import g1.i_2
import g1.j
import g1.u_2
import i1.m_2
import o1.l_2

/**
 * Every kind, including unlisted ones, builds the same u_2 from result.a and the options. The view
 * argument is never read.
 */
class ResultOptionsFactory(@JvmField val kind: Int) : i_2 {

    override fun a(result: m_2, localResultOptions: l_2, view: g_2): j {
        return when (kind) {
            0 -> u_2(result.a, localResultOptions)
            1 -> u_2(result.a, localResultOptions)
            2 -> u_2(result.a, localResultOptions)
            3 -> u_2(result.a, localResultOptions)
            4 -> u_2(result.a, localResultOptions)
            5 -> u_2(result.a, localResultOptions)
            6 -> u_2(result.a, localResultOptions)
            7 -> u_2(result.a, localResultOptions)
            else -> u_2(result.a, localResultOptions)
        }
    }
}
