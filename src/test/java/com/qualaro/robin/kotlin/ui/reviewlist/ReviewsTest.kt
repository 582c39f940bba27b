/*
 * Exercises the review list, the older review page, the review form and the product page's review
 * count against a local StoreServer. Each test starts with store data loaded, the network on and
 * nobody signed in. It reaches the reviews the way a user does: it builds ProductDetailsActivity,
 * clicks its Reviews button and builds ReviewActivityKt from the started intent. Forms are filled
 * by writing the widgets directly and pressing post, and validation errors show up as the latest
 * dialog's message. Static state such as ProductDetailsActivity.selectedProduct and AppConfig
 * flags is set inside tests, and the review-page flag is restored in a finally block.
 */
package com.qualaro.robin.kotlin.ui.reviewlist

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.kotlin.ui.productreview.activity.ProductReviewActivityKt
import com.qualaro.robin.kotlin.ui.productreview.fragment.ProductReviewFragmentKt
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity
import com.qualaro.robin.kotlin.ui.reviewlist.activity.ReviewActivityKt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer
import testsupport.await
import testsupport.goOnline
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

/**
 * A tall screen configuration. The review list is still laid out at a fixed pixel size by list().
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ReviewsTest {
    private val server: StoreServer = startStore()

    @Before
    fun setUp() {
        // The product page and the review form both call the store, so the data and the network
        // must be ready before any activity is built.
        server.loadStoreData()
        goOnline()
        // Starting signed out makes the form ask for a name and an e-mail. The signed-in case sets
        // its own session later.
        UserSession.setCurrentUser(null)
    }

    @After
    fun stop() = server.stop()

    /** Opens the product page of Basil bunch, as a card tap does, and from it the review list. */
    private fun openReviews(): ReviewActivityKt {
        // The product page reads the static selectedProduct, so it is seeded before the build.
        // reviewCount comes from the server, so the header count matches the stored reviews.
        ProductDetailsActivity.selectedProduct = Product().apply { productID = "101"; name = "Basil bunch"; reviewCount = server.reviewsOf("101").size; starRating = 4.4 }
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, Intent().putExtra("productID", "101")).setup().get()
        return reviewsOf(page)
    }

    /** The product page's Reviews button opens its review list. */
    private fun reviewsOf(page: ProductDetailsActivity): ReviewActivityKt {
        // The button is located by its visible label anywhere in the decor view, and the !! fails
        // the test if no such button exists.
        testsupport.findView(page.window.decorView) { it is android.widget.Button && it.text == page.getString(R.string.user_reviews_title_text) }!!.performClick()
        return Robolectric.buildActivity(ReviewActivityKt::class.java, shadowOf(page).nextStartedActivity).setup().get()
    }

    /**
     * Measures and lays out on every call so that newly loaded reviews are bound as child rows.
     */
    private fun list(activity: AppCompatActivity) = activity.findViewById<RecyclerView>(R.id.rvReviews).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 20000)
    }

    private fun row(activity: AppCompatActivity, i: Int) = list(activity).getChildAt(i)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun listPagesInAndAVoteAndItsCancelChangeTheCount() {
        val activity = openReviews()
        // The first page holds 5 reviews.
        waitFor { (list(activity).adapter?.itemCount ?: 0) >= 5 }
        assertEquals("Good", text(row(activity, 0), R.id.tvReviewTitle))
        // The rating count comes from the server's 7 stored reviews.
        assertEquals("Based on 7 ratings", text(activity.window.decorView, R.id.tvReviewRatingCount))
        list(activity).scrollToPosition(4)
        // Scrolling to the fifth row loads the last page: 5 + 2 = 7.
        waitFor { list(activity).adapter?.itemCount == 7 }

        val before = text(row(activity, 0), R.id.tvUpVoteCount).toInt()
        row(activity, 0).findViewById<View>(R.id.llUpVote).performClick()
        waitFor { text(row(activity, 0), R.id.tvUpVoteCount) == "${before + 1}" }
        // A second click on the same vote cancels it, bringing the count back to its starting
        // value.
        row(activity, 0).findViewById<View>(R.id.llUpVote).performClick()
        waitFor { text(row(activity, 0), R.id.tvUpVoteCount) == "$before" }
        // The server's stored up_votes must also return to the starting value, not only the label.
        assertEquals(before, server.reviewsOf("101").first { it.get("title").asString == "Good" }.get("up_votes").asInt)
    }

    @Test
    fun theOldPageListsReviewsAndViewMoreOpensTheWholeReview() {
        // The flag is static, so finally turns it off even when an assertion fails, and the later
        // tests keep the newer page.
        AppConfig.oldReviewPageEnabled = true
        try {
            val activity = openReviews()
            waitFor { (list(activity).adapter?.itemCount ?: 0) >= 5 }
            assertEquals("Leo", text(row(activity, 0), R.id.tvCustomerName))
            assertEquals("Fresh, a little small.", text(row(activity, 0), R.id.tvContent))
            row(activity, 0).findViewById<View>(R.id.tvViewMore).performClick()
            val detail = Robolectric.buildActivity(ReviewDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            // The detail screen's only content is a TextView, the first child of the content view,
            // holding the full review text.
            waitFor { (detail.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { it as TextView }.text.contains("Fresh, a little small.") }
        } finally {
            AppConfig.oldReviewPageEnabled = false
        }
    }

    @Test
    fun theProductPageReadsItsCountAgainSoTheReopenedListEndsAtTheNewReview() {
        // A blank product forces the page to read the count from the server, which is expected to
        // reach 7.
        ProductDetailsActivity.selectedProduct = Product()
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, Intent().putExtra("productID", "101")).setup()
        waitFor { ProductDetailsActivity.selectedProduct.reviewCount == 7 }
        // Each call opens a fresh review list from the same product page.
        fun reviews() = reviewsOf(page.get())
        val form = openForm(reviews().also { first -> waitFor { (list(first).adapter?.itemCount ?: 0) >= 5 } })
        fill(form, "Zoe", "zoe@example.com")
        waitFor { form.isFinishing }
        // Pausing and resuming makes the page read the count again, so it rises to 8 after the
        // posted review.
        page.pause().resume()
        waitFor { ProductDetailsActivity.selectedProduct.reviewCount == 8 }

        val again = reviews()
        waitFor { (list(again).adapter?.itemCount ?: 0) >= 5 }
        list(again).scrollToPosition(list(again).adapter!!.itemCount - 1)
        // With 8 reviews the list ends after two pages: 5 + 3.
        waitFor { list(again).adapter?.itemCount == 8 }
        // Scrolling to the last row several times, with pauses, must not load any more pages, so
        // the count stays at 8.
        repeat(3) { list(again).scrollToPosition(7); Thread.sleep(100); waitFor { true } }
        assertEquals(8, list(again).adapter?.itemCount)
    }

    private fun openForm(list: ReviewActivityKt): ProductReviewActivityKt {
        list.findViewById<View>(R.id.reviewButton).performClick()
        val intent = shadowOf(list).nextStartedActivity
        return Robolectric.buildActivity(ProductReviewActivityKt::class.java, intent).setup().get()
    }

    /**
     * Validation errors appear as a dialog, and this returns the text of its message view.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * A null name or e-mail leaves that field untouched, so values the form filled from the
     * session stay. Every call sets a rating of 4 and the same title and text, then posts.
     */
    private fun fill(form: ProductReviewActivityKt, name: String?, email: String?) {
        form.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        name?.let { form.findViewById<TextView>(R.id.nameEditText).text = it }
        email?.let { form.findViewById<TextView>(R.id.emailEditText).text = it }
        form.findViewById<TextView>(R.id.titleEditText).text = "Very green"
        form.findViewById<TextView>(R.id.descriptionEditText).text = "Smells like summer."
        form.findViewById<View>(R.id.postButton).performClick()
    }

    @Test
    fun aPostedReviewIsStoredAndListedAndABadFormIsRefused() {
        val list = openReviews()
        waitFor { (list(list).adapter?.itemCount ?: 0) >= 5 }
        val form = openForm(list)
        fill(form, "", "zoe@example.com")
        // An empty name is refused before the e-mail is checked.
        assertEquals(form.getString(R.string.name_for_review), message())
        fill(form, "Zoe", "zoe@example")
        // An address with no dot after the @ is refused as an invalid e-mail.
        assertEquals(form.getString(R.string.validemail_for_review), message())
        // Neither refused form reached the server, which still holds 7 reviews.
        assertEquals(7, server.reviewsOf("101").size)

        val fragment = form.supportFragmentManager.fragments.single() as ProductReviewFragmentKt
        // Adds one bitmap to the fragment's image list. It is posted with the review and stored as
        // a base64 PNG data URI.
        fragment.images += Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)
        fill(form, "Zoe", "zoe@example.com")
        waitFor { form.isFinishing }
        val stored = server.reviewsOf("101").last()
        assertEquals("Zoe", stored.get("name").asString)
        assertTrue(stored.getAsJsonArray("images").single().asString.startsWith("data:image/png;base64,"))

        // A signed-in customer of a loyalty store earns the review's points; name and e-mail come from the session.
        // (The store's data turns the loyalty program on.)
        UserSession.initCurrentUserForLogin(org.json.JSONObject().put("customer", org.json.JSONObject().put("id", "gid://shopify/Customer/1001").put("email", "ana@example.com").put("first_name", "Ana")))
        // Opens a new list and form while signed in. fill passes nulls, so the name and e-mail
        // come from the session.
        val signedIn = openForm(openReviews())
        fill(signedIn, null, null)
        waitFor { signedIn.isFinishing }
        assertEquals("ana@example.com", server.reviewsOf("101").last().get("email").asString)
        val points = app.repository.GrowaveRewardsRepository.FACTORY.create(signedIn, testsupport.api<com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi>())
        // The review earns loyalty points, which raises this customer's balance to 400.
        waitFor { points.getGrowaveRewards("ana@example.com").await().points == 400 }

        val again = openReviews()
        waitFor { (list(again).adapter?.itemCount ?: 0) >= 5 }
        assertEquals("Very green", text(row(again, 0), R.id.tvReviewTitle))
        // The newest review is listed first, and the count now reads 9: the 7 stored plus the two
        // posted here.
        assertEquals("Based on 9 ratings", text(again.window.decorView, R.id.tvReviewRatingCount))
    }
}
