package deps

/* Stand-ins for the inputs and product of a Dagger-generated two-input factory of a Firebase transport
 * component (exact classes unidentified): a clock, a scheduler config, and the settings built from them. */

/** The factory's two inputs. */
class ProviderPair(@JvmField val primary: Any?, @JvmField val secondary: Any?)
