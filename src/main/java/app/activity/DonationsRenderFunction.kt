package app.activity

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import b.b.a.a.d_2
import b.b.a.a.e0
import b.b.a.a.f0
import b.b.a.a.f_2
import b.b.a.a.g_2
import b.b.a.a.k
import b.b.a.a.s
import b.c.b.a.e.e.a
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.SkuDetails
import com.cynetor.doze.activities.Donations
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONException
import org.json.JSONObject

/**
 * DonateAdapter calls this for each item. It starts a purchase flow for exactly one SKU.
 */
class DonationsRenderFunction(private val donations: Donations) : (SkuDetails) -> Unit {
    override fun invoke(skuDetails: SkuDetails) {
        val skuList = ArrayList<SkuDetails>()
        skuList.add(skuDetails)
        if (skuList.isEmpty()) {
            throw IllegalArgumentException("SkuDetails must be provided.")
        }
        for (sku in skuList) {
            if (sku == null) {
                throw IllegalArgumentException("SKU cannot be null.")
            }
        }
        if (skuList.size > 1) {
            val first = skuList[0]
            val type = first.b()
            for (sku in skuList) {
                if (type != sku.b()) {
                    throw IllegalArgumentException("SKUs should have the same type.")
                }
            }
            val packageName = first.c()
            for (sku in skuList) {
                if (packageName != sku.c()) {
                    throw IllegalArgumentException("All SKUs must have the same package name.")
                }
            }
        }

        val purchaseParams = f_2()
        // This is true whenever the SKU's package name is non-empty. It counts toward
        // hasExtraParams below, so such a SKU needs client.l.
        purchaseParams.a = !skuList[0].c().isEmpty()
        purchaseParams.b = null
        purchaseParams.e = null
        purchaseParams.c = null
        purchaseParams.d = null
        purchaseParams.f = 0
        purchaseParams.g = skuList
        purchaseParams.h = false

        // This throws ClassCastException if the billing client is not a d_2.
        val client = donations.billingClient.client as d_2
        // Every failure is also reported to the client's purchases listener
        run launchFlow@{
            if (!client.b()) {
                val notReady = s.l
                client.d.b.a_4.a(notReady, null)
                return@launchFlow notReady
            }
            val allSkus = ArrayList<SkuDetails>()
            allSkus.addAll(purchaseParams.g)
            val firstSku = allSkus[0]
            val skuType = firstSku.b()
            // These checks run in a fixed order, so when several conditions fail, only the first
            // one's code is reported.
            if (skuType == "subs" && !client.i) {
                a.b("BillingClient", "Current client doesn't support subscriptions.")
                val unsupported = s.n
                client.d.b.a_4.a(unsupported, null)
                return@launchFlow unsupported
            }
            val skuToReplace = purchaseParams.c
            if (skuToReplace != null && !client.j) {
                a.b("BillingClient", "Current client doesn't support subscriptions update.")
                val unsupported = s.o
                client.d.b.a_4.a(unsupported, null)
                return@launchFlow unsupported
            }
            // Every other field was set to null, 0 or false above, so only a can make this true
            // here.
            val hasExtraParams = purchaseParams.h || purchaseParams.b != null || purchaseParams.e != null ||
                purchaseParams.f != 0 || purchaseParams.a
            if (hasExtraParams && !client.l) {
                a.b("BillingClient", "Current client doesn't support extra params for buy intent.")
                val unsupported = s.g
                client.d.b.a_4.a(unsupported, null)
                return@launchFlow unsupported
            }
            if (allSkus.size > 1 && !client.o) {
                a.b("BillingClient", "Current client doesn't support multi-item purchases.")
                val unsupported = s.p
                client.d.b.a_4.a(unsupported, null)
                return@launchFlow unsupported
            }

            // This joins the SKUs with ", " for logging, for example "x, y"; a single SKU gets no
            // separator.
            var skuDescription = ""
            for (i in allSkus.indices) {
                skuDescription += allSkus[i]
                if (i < allSkus.size - 1) {
                    skuDescription += ", "
                }
            }
            a.a("BillingClient", "Constructing buy intent for $skuDescription, item type: $skuType")

            val future: Future<*>
            // Without client.l no bundle is sent, and the request is chosen only by whether a SKU
            // is being replaced.
            if (client.l) {
                val pendingPurchasesEnabled = client.m
                val pendingPurchasesSupported = client.q
                val libraryVersion = client.b_5
                val bundle = Bundle()
                bundle.putString("playBillingLibraryVersion", libraryVersion)
                val prorationMode = purchaseParams.f
                // 0 means no proration mode, so the key is left out.
                if (prorationMode != 0) {
                    bundle.putInt("prorationMode", prorationMode)
                }
                if (!TextUtils.isEmpty(purchaseParams.b)) {
                    bundle.putString("accountId", purchaseParams.b)
                }
                if (!TextUtils.isEmpty(purchaseParams.e)) {
                    bundle.putString("obfuscatedProfileId", purchaseParams.e)
                }
                if (purchaseParams.h) {
                    bundle.putBoolean("vr", true)
                }
                if (!TextUtils.isEmpty(purchaseParams.c)) {
                    bundle.putStringArrayList("skusToReplace", ArrayList(Arrays.asList(purchaseParams.c)))
                }
                if (!TextUtils.isEmpty(purchaseParams.d)) {
                    bundle.putString("oldSkuPurchaseToken", purchaseParams.d)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("oldSkuPurchaseId", null)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("paymentsSessionData", null)
                }
                // The flag is only sent when pending purchases are both enabled and supported.
                if (pendingPurchasesEnabled && pendingPurchasesSupported) {
                    bundle.putBoolean("enablePendingPurchases", true)
                }
                val skuDetailsTokens = ArrayList<String>()
                val offerIdTokens = ArrayList<String>()
                val offerIds = ArrayList<String>()
                val offerTypes = ArrayList<Int>()
                var hasOfferIdToken = false
                var hasOfferId = false
                var hasOfferType = false
                // offerIdTokens, offerIds and offerTypes get one entry per SKU, using "" or 0 when
                // absent, so they stay index-aligned with allSkus. skuDetailsTokens skips empty
                // tokens and can be shorter.
                for (sku in allSkus) {
                    if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                        skuDetailsTokens.add(sku.b.optString("skuDetailsToken"))
                    }
                    val originalJson = sku.a
                    var offerIdToken = ""
                    // Unparseable original JSON leaves the token empty instead of aborting the
                    // flow.
                    try {
                        offerIdToken = JSONObject(originalJson).optString("offer_id_token")
                    } catch (e: JSONException) {
                        // no offer id token
                    }
                    val offerId = sku.b.optString("offer_id")
                    val offerType = sku.b.optInt("offer_type")
                    offerIdTokens.add(offerIdToken)
                    hasOfferIdToken = hasOfferIdToken or !TextUtils.isEmpty(offerIdToken)
                    offerIds.add(offerId)
                    hasOfferId = hasOfferId or !TextUtils.isEmpty(offerId)
                    offerTypes.add(offerType)
                    hasOfferType = hasOfferType or (offerType != 0)
                }
                if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                // A token on any SKU requires client.o, even though the bundle is already partly
                // filled.
                if (hasOfferIdToken) {
                    if (!client.o) {
                        val unsupported = s.h
                        client.d.b.a_4.a(unsupported, null)
                        return@launchFlow unsupported
                    }
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                }
                if (hasOfferId) {
                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds)
                }
                if (hasOfferType) {
                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes)
                }
                val hasSkuPackageName: Boolean
                if (!TextUtils.isEmpty(firstSku.c())) {
                    bundle.putString("skuPackageName", firstSku.c())
                    hasSkuPackageName = true
                } else {
                    hasSkuPackageName = false
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null)
                }
                // The first SKU is passed on its own, so only the rest go here; n SKUs give n - 1
                // entries.
                if (allSkus.size > 1) {
                    val additionalSkus = ArrayList<String>(allSkus.size - 1)
                    for (i in 1 until allSkus.size) {
                        additionalSkus.add(allSkus[i].a())
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                }
                // The proxy package comes from the intent that started this activity. A failed
                // version lookup is recorded as "package not found" instead of stopping the flow.
                if (!TextUtils.isEmpty(donations.intent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackage = donations.intent.getStringExtra("PROXY_PACKAGE")
                    bundle.putString("proxyPackage", proxyPackage)
                    try {
                        bundle.putString(
                            "proxyPackageVersion",
                            client.e.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        bundle.putString("proxyPackageVersion", "package not found")
                    }
                }
                // The first matching rule wins. For example, with p true, an empty package name, m
                // false and h false, this gives 6.
                val apiVersion = if (client.p && hasSkuPackageName) 15 else if (client.m) 9 else if (purchaseParams.h) 7 else 6
                // The task gets 5000 ms, and get below also waits at most 5000 ms.
                future = client.g(e0(client, apiVersion, firstSku, skuType, purchaseParams, bundle), 5000L, null)
            } else {
                future = if (skuToReplace != null) {
                    client.g(f0(client, purchaseParams, firstSku), 5000L, null)
                } else {
                    client.g(k(client, firstSku, skuType), 5000L, null)
                }
            }

            try {
                val buyBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                val responseCode = a.d(buyBundle, "BillingClient")
                a.e(buyBundle, "BillingClient")
                // A non-zero code is returned as a new g_2 that carries only that code.
                if (responseCode != 0) {
                    a.b("BillingClient", "Unable to buy item, Error response code: $responseCode")
                    val error = g_2()
                    error.a = responseCode
                    client.d.b.a_4.a(error, null)
                    return@launchFlow error
                }
                val intent = Intent(donations, ProxyBillingActivity::class.java)
                // If the bundle is null while the code is 0, the NullPointerException is caught
                // below and reported through the generic failure branch.
                intent.putExtra("BUY_INTENT", buyBundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
                donations.startActivity(intent)
            } catch (e: Exception) {
                // Timeout and cancellation have their own code. Every other exception, including
                // interruption, takes the generic path.
                if (e is TimeoutException || e is CancellationException) {
                    a.b(
                        "BillingClient",
                        "Time out while launching billing flow: ; for sku: $skuDescription; try to reconnect"
                    )
                    val timedOut = s.m
                    client.d.b.a_4.a(timedOut, null)
                    return@launchFlow timedOut
                }
                a.b(
                    "BillingClient",
                    "Exception while launching billing flow: ; for sku: $skuDescription; try to reconnect"
                )
                val failed = s.l
                client.d.b.a_4.a(failed, null)
                return@launchFlow failed
            }
            // This is returned only after the purchase screen has started; the purchase result
            // itself arrives through the listener.
            s.k
        }
    }
}
