/* The R8 names of transport-api's callback types (com.google.android.datatransport, served): aliases. */
package W2

typealias e_2 = com.google.android.datatransport.TransportScheduleCallback
typealias h_2<T, U> = com.google.android.datatransport.Transformer<T, U>
