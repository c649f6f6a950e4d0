// Stand-in for the R8-named Firebase In-App Messaging campaign impression (a proto; the SDK is not served here).
package h4

class c_2(val campaignId: String)
