/*
 * Lets a user rate and review one product, attach photos from the camera or gallery, and send it
 * all through ReviewViewModel. After the view is created, setupViews wires the submit action, the
 * rating bar and the image strip, and applyTextStyles colours and labels the inputs. Tapping an
 * image slot leads to a permission check, then a source dialog, then one of two activity-result
 * launchers. Each returned image is size-checked and stored in the shared images list at the
 * tapped slot. Submitting validates the form, encodes every stored bitmap as a PNG data URI and
 * sends the request. On success it finishes the activity; otherwise it shows an alert and resets
 * the button.
 */
package com.qualaro.robin.kotlin.ui.productreview.fragment

import adapter.ReviewImageAdapter
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.google.gson.Gson
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.CustomTextInputEditText
import com.qualaro.robin.kotlin.customWidget.CustomTextInputLayout
import com.qualaro.robin.kotlin.customWidget.RobinLoadingButton
import com.qualaro.robin.kotlin.data.model.response.ReviewErrorResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewListResponse
import com.qualaro.widget.other.FontTextView
import dialogs.AlertHelper
import factory.ViewModelFactory
import app.home.AppUtils
import app.home.AppSettings as IntegrationConstants
import java.io.ByteArrayOutputStream
import tracking.LogLevel
import app.analytics2.MetricsFlag
import okhttp3.ResponseBody
import com.qualaro.robin.kotlin.data.model.request.ProductReviewRequest
import app.resources.ViewIds
import translations.MessageKeys
import translations.ProductTextKeys
import translation.ReviewTextKeys
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.viewmodel.ReviewViewModel

/**
 * Fragment for writing a product review, optionally with attached images.
 */
class ProductReviewFragmentKt : Fragment(), LifecycleObserver {
    /**
     * Set in setupViews from the host activity's "productID" intent extra. If that extra is absent
     * the property stays uninitialised, and reading it in submitReview throws inside that method's
     * try, which leads to showErrorState.
     */
    lateinit var productID: String
    private var imageAdapter: ReviewImageAdapter? = null
    /**
     * Slot tapped last in the image strip. addImageBitmap replaces the image at this index when it
     * is below the current count and appends otherwise.
     */
    private var selectedIndex = 0
    /**
     * Holder of the last tapped slot, stored together with selectedIndex by the adapter's pick
     * callback.
     */
    private var selectedHolder: ReviewImageAdapter.ImageViewHolder? = null
    /**
     * Both grant flags are updated only for permissions present in a result map and keep their
     * values between requests; the source dialog opens only when both are true.
     */
    private var cameraGranted = false
    private var storageGranted = false

    /**
     * Index 0 is always the camera permission and index 1 the storage permission for the running
     * API level, and checkPermissionsAndPick reads them by position. From API 33 (TIRAMISU), image
     * reads use READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
     */
    private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    /**
     * Bitmaps in slot order. addImageBitmap and the adapter's remove callback edit it, the adapter
     * is refreshed from it, and submitReview encodes it in this order.
     */
    val images = mutableListOf<Bitmap>()

    /**
     * All three launchers are created as field initialisers because the Activity Result API
     * requires registration before the fragment is started. This one maps each returned permission
     * onto its flag, so READ_MEDIA_IMAGES on API 33+ and READ_EXTERNAL_STORAGE below it both feed
     * storageGranted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            result.forEach { (permission, granted) ->
                when (permission) {
                    Manifest.permission.CAMERA -> cameraGranted = granted
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_IMAGES -> storageGranted = granted
                    else -> {}
                }
            }
            // If either flag is false, a long toast explains the need for photo permission and no
            // source dialog opens.
            if (cameraGranted && storageGranted) {
                showImageSourceDialog()
            } else {
                Toast.makeText(requireContext(), getString(R.string.str_photo_permission), Toast.LENGTH_LONG).show()
            }
        }

    /**
     * Camera and gallery results go through the same handler. The request-code constant only tells
     * handleImageResult which branch to take and is never passed to the system.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleImageResult(REQUEST_CODE_CAM, result)
        }

    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleImageResult(REQUEST_CODE_GALLERY, result)
        }

    /**
     * Built on first use with a factory that needs the context, so it must not be touched before
     * the fragment is attached; its first use is in submitReview or requestRedeemPoints.
     */
    private val viewModel: ReviewViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext())).get(ReviewViewModel::class.java)
    }

    // Action run when the submit button is clicked
    private var buttonClickListener: (() -> Unit)? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_product_review_kt, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception from the setup steps is printed and swallowed, leaving the view partly
        // configured instead of crashing; each step also has its own try.
        try {
            setupViews()
            applyTextStyles()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        try {
            // Order matters: setupSubmitButton hands buttonClickListener to the button with !!, so
            // the listener must be assigned first or the button setup throws and is only recorded.
            setupSubmitClickListener()
            setupSubmitButton()

            // The product ID comes from the host activity's intent, not from fragment arguments.
            if (requireActivity().intent.hasExtra("productID")) {
                productID = requireActivity().intent.getStringExtra("productID")!!
            }

            requireView().findViewById<FontTextView>(ViewIds.ratingText).typeface = AppConstants.TYPEFACE_DEFAULT
            requireView().findViewById<CustomTextInputEditText>(ViewIds.descriptionEditText).setText(requireView().findViewById<CustomTextInputEditText>(ViewIds.descriptionEditText).text.toString())

            // The upload note is shown only when review images are enabled, with translated text
            // capped at three lines.
            if (AppConfig.writeReviewImageEnabled) {
                requireView().findViewById<FontTextView>(ViewIds.uploadImageNote).visibility = View.VISIBLE
                requireView().findViewById<FontTextView>(ViewIds.uploadImageNote).text =
                    TranslationUtils.fetchTranslation(MessageKeys.noteUploadImageKey(), resources.getString(R.string.note_upload_image))
                requireView().findViewById<FontTextView>(ViewIds.uploadImageNote).maxLines = 3
            }

            try {
                // For a signed-in user, the name and email inputs are hidden but still filled from
                // the session, so validateForm passes for them and submitReview sends the
                // account's values.
                if (UserSession.getCurrentUser() != null) {
                    requireView().findViewById<CustomTextInputLayout>(ViewIds.nameInputLayout).visibility = View.GONE
                    requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).visibility = View.GONE
                    requireView().findViewById<CustomTextInputEditText>(ViewIds.nameEditText).setText(UserSession.getCurrentUser().name)
                    requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText).setText(UserSession.getCurrentUser().email)
                } else {
                    // A guest sees both inputs and must fill them, since validateForm requires a
                    // name and a well-formed email.
                    requireView().findViewById<CustomTextInputLayout>(ViewIds.nameInputLayout).visibility = View.VISIBLE
                    requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Color.parseColor throws on strings it cannot parse, so a bad configured colour is
            // caught here and the bar keeps its default tint.
            if (!AppConstants.REVIEW_STAR_COLOR.isNullOrEmpty()) {
                try {
                    requireView().findViewById<RatingBar>(ViewIds.ratingBar).progressTintList = android.content.res.ColorStateList.valueOf(
                        Color.parseColor(AppConstants.REVIEW_STAR_COLOR),
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Mirrors the rating into the text view that submitReview sends as the rating; for
            // example, four stars become "4.0". A rating below one is set back to 1, which fires
            // this listener again and writes "1.0".
            requireView().findViewById<RatingBar>(ViewIds.ratingBar).onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                    requireView().findViewById<FontTextView>(ViewIds.ratingText).text = rating.toString()
                    ratingBar.stepSize = 1f
                    // A drag down to zero therefore ends at one star. A rating of 0 can only
                    // remain if the bar is never touched, and validateForm rejects that case.
                    if (rating < 1.0f) {
                        ratingBar.rating = 1f
                    }
                }

            if (AppConfig.writeReviewImageEnabled) {
                requireView().findViewById<RecyclerView>(ViewIds.imageRecyclerView).visibility = View.VISIBLE

                // The first callback runs when a slot is tapped: it records the slot and opens the
                // picker only while four or fewer images are stored. The second removes the image
                // at the given index, tells the adapter when the list becomes empty, and refreshes
                // it.
                imageAdapter = ReviewImageAdapter(
                    requireContext(),
                    { index, holder ->
                        selectedIndex = index
                        selectedHolder = holder
                        if (images.size <= 4) {
                            checkPermissionsAndPick()
                        }
                    },
                    { index ->
                        images.removeAt(index)
                        // Clears the adapter's has-images state once the last image is removed,
                        // reversing the setHasImages(true) made when an image is added.
                        if (images.size == 0) {
                            imageAdapter?.setHasImages(false)
                        }
                        imageAdapter?.updateImages(images)
                    },
                )

                requireView().findViewById<RecyclerView>(ViewIds.imageRecyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true).apply {
                    reverseLayout = false
                }
                requireView().findViewById<RecyclerView>(ViewIds.imageRecyclerView).adapter = imageAdapter
            } else {
                // With images disabled the strip is hidden and imageAdapter stays null, so the
                // adapter's safe calls in handleImageResult do nothing.
                requireView().findViewById<RecyclerView>(ViewIds.imageRecyclerView).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupSubmitClickListener() {
        try {
            // On a valid form, signed-in users in an enabled loyalty program first get a points
            // request, then the review is sent whatever that request's outcome. An invalid form
            // stops the button's loading animation so it can be tapped again.
            buttonClickListener = {
                if (validateForm()) {
                    if ((UserSession.getCurrentUser() != null) && AppConfig.loyaltyProgramEnabled) {
                        requestRedeemPoints()
                    }
                    submitReview()
                } else {
                    requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).stopLoading()
                }
            }
        } catch (ex: Exception) {
            MyApplicationKt.recordException(ex, true)
            ex.printStackTrace()
        }
    }

    private fun setupSubmitButton() {
        try {
            requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).setRobinLoadingButtonClick(buttonClickListener!!)
            // Both branches configure the button in the same way except for the text colour. It
            // uses the configured primary text colour when that is non-empty, otherwise the white
            // colour resource.
            if (AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty()) {
                requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).setAnimationDuration(
                    800,
                ).setSuccessIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done))!!
                    .setFailureIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_close,
                        ),
                    )
                    .setButtonText(resources.getString(R.string.post_button_title))
                    .setProgressColor(Color.WHITE)
                    .setButtonTextColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)
            } else {
                requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).setAnimationDuration(
                    800,
                ).setSuccessIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done))!!
                    .setFailureIcon(
                        AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.ic_close,
                        ),
                    )
                    .setButtonText(resources.getString(R.string.post_button_title))
                    .setProgressColor(Color.WHITE)
                    .setButtonTextColorRes(R.color.white)
            }
        } catch (ex: Exception) {
            MyApplicationKt.recordException(ex, true)
            ex.printStackTrace()
        }
    }

    /**
     * A returned photo is handled only on RESULT_OK; a cancelled picker leaves images unchanged.
     * Each branch accepts an image under 2048 KB, stores it at the tapped slot, marks the adapter
     * as having images and refreshes it, or else shows the size alert.
     */
    private fun handleImageResult(requestCode: Int, result: androidx.activity.result.ActivityResult) {
        try {
            if (result.resultCode == Activity.RESULT_OK) {
                var cursor: Cursor? = null
                when (requestCode) {
                    REQUEST_CODE_CAM -> {
                        // The capture intent has no output URI, so the result carries a bitmap
                        // under the "data" extra. The cast throws if that extra is missing, and
                        // the outer catch swallows the exception.
                        val bitmap = result.data?.extras?.get("data") as Bitmap

                        // Measures the bitmap's in-memory pixel bytes, not a file size. For
                        // example, a 1024×512 ARGB_8888 bitmap uses 2,097,152 bytes, which is 2048
                        // KB and is rejected, while 1000×500 uses 2,000,000 bytes, which is 1953
                        // KB and is accepted.
                        if (bitmap.byteCount / 1024 < 2048) {
                            addImageBitmap(bitmap)
                            imageAdapter?.setHasImages(true)
                            imageAdapter?.updateImages(images)
                        } else {
                            showUploadImageAlert()
                        }
                    }

                    REQUEST_CODE_GALLERY -> {
                        val selectedImage: Uri = result.data?.data!!

                        // Queries the picked item's metadata for its SIZE column in bytes, then
                        // integer-divides it into kilobytes; for example, 3,000,000 bytes gives
                        // 2929 KB and is rejected.
                        cursor = context?.contentResolver?.query(selectedImage, null, null, null, null)
                        val sizeIndex: Int = cursor!!.getColumnIndex(OpenableColumns.SIZE)
                        cursor.moveToFirst()

                        val size: Long = cursor.getLong(sizeIndex).div(1024) // in kb

                        if (size < 2048L) {
                            // Decodes the full-resolution image from the content stream; it is
                            // only shrunk later, when encodeImage scales it for upload.
                            val bitmap = BitmapFactory.decodeStream(requireContext().contentResolver.openInputStream(selectedImage))
                            addImageBitmap(bitmap)
                            imageAdapter?.setHasImages(true)
                            imageAdapter?.updateImages(images)
                        } else {
                            showUploadImageAlert()
                        }

                        cursor.close()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runtime permission checks apply from API 23 (M); below that, permissions are granted at
     * install and the dialog opens directly. From API 23 on, both permissions must already be
     * held; otherwise the multi-permission request is launched and its callback opens the dialog
     * when both are granted.
     */
    private fun checkPermissionsAndPick() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
                    showImageSourceDialog()
                } else {
                    launchPermissionRequest()
                }
            } else {
                showImageSourceDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the check itself throws, the exception is recorded and the permission is treated as held.
     */
    private fun hasPermission(permission: String): Boolean = try {
        ContextCompat.checkSelfPermission(
            requireContext(),
            permission,
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
    } catch (e: Exception) {
        MyApplicationKt.recordException(e, true)
        e.printStackTrace()
        true
    }

    private fun launchPermissionRequest() {
        permissionLauncher.launch(permissions)
    }

    /**
     * Shown when a camera or gallery image is 2048 KB or larger, with a translated message that
     * falls back to the string resource.
     */
    fun showUploadImageAlert() {
        val alertHelper = AlertHelper()
        alertHelper.showAlert(
            activity,
            resources.getString(R.string.title_message_text),
            TranslationUtils.fetchTranslation(MessageKeys.alertUploadImageKey(), resources.getString(R.string.alert_upload_image)),
            false,
        )
    }

    /**
     * Both option labels use translations with string-resource fallbacks. Choosing an option
     * launches the capture or gallery-pick intent, whose result arrives through cameraLauncher or
     * galleryLauncher respectively.
     */
    private fun showImageSourceDialog() {
        try {
            val options =
                arrayOf(
                    TranslationUtils.fetchTranslation(
                        ReviewTextKeys.takePhotoKey(),
                        resources.getString(R.string.take_photo),
                    ),
                    TranslationUtils.fetchTranslation(
                        ReviewTextKeys.chooseFromGalleryKey(),
                        resources.getString(R.string.choose_from_gallery),
                    ),
                )
            // Declared before the builder so the cancel button's listener can capture it; create()
            // assigns it before the dialog can be shown or clicked.
            var alertDialog: AlertDialog? = null

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(
                TranslationUtils.fetchTranslation(
                    ReviewTextKeys.addPhotoKey(),
                    resources.getString(R.string.add_photo),
                ),
            )
            // The options are translated, so pick by position: 0 = camera, 1 = gallery
            builder.setItems(options) { dialog, item ->
                when (item) {
                    0 -> {
                        val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        cameraLauncher.launch(takePicture)
                    }
                    1 -> {
                        val pickPhoto = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        )
                        galleryLauncher.launch(pickPhoto)
                    }
                }
            }
            // The cancel action is set as the positive button and only dismisses the dialog.
            builder.setPositiveButton(
                TranslationUtils.fetchTranslation(
                    ProductTextKeys.cancelButtonKey(),
                    resources.getString(R.string.cancel_button_title),
                ),
            ) { dialog, _ -> alertDialog?.dismiss() }
            alertDialog = builder.create()
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every image is scaled to exactly 300×400 pixels whatever its aspect ratio, so a 1200×600
     * photo is squeezed far more in width than in height. PNG is lossless and ignores the quality
     * value of 100, and Base64.DEFAULT inserts line breaks into the output.
     */
    fun encodeImage(image: Bitmap): String {
        val previewWidth = 300
        val previewHeight = 400
        val previewBitmap: Bitmap = android.graphics.Bitmap.createScaledBitmap(image, previewWidth, previewHeight, true)
        val byteArrayOutputStream = ByteArrayOutputStream()
        previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
        val encodedImage: String = Base64.encodeToString(byteArray, Base64.DEFAULT)
        return encodedImage
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun submitReview() {
        try {
            // Starts the button's loading state before any work. Every failure path below ends in
            // showErrorState, which later resets the button.
            requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).startLoading()

            // Each image becomes a PNG data URI string, in the same order as images; with no
            // images, an empty list is sent.
            val base64UrlsList = ArrayList<String>()
            if (images.size > 0) {
                for (image in images) {
                    val abc = encodeImage(image)
                    base64UrlsList.add("data:image/png;base64,$abc")
                }
            }

            // Arguments follow the constructor's order: app ID, name, email, product ID, rating
            // text such as "4.0", title, description, the selected product's name, and the image
            // list.
            val reviewRequest = ProductReviewRequest(
                AppConstants.APP_ID,
                requireView().findViewById<CustomTextInputEditText>(ViewIds.nameEditText).text.toString(),
                requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText).text.toString(),
                productID,
                requireView().findViewById<FontTextView>(ViewIds.ratingText).text.toString(),
                requireView().findViewById<CustomTextInputEditText>(ViewIds.titleEditText).text.toString(),
                requireView().findViewById<CustomTextInputEditText>(ViewIds.descriptionEditText).text.toString(),
                ProductDetailsActivity.selectedProduct.name,
                base64UrlsList,
            )

            // Any response goes to handleReviewResponse, which decides success from its status
            // field. The error callback logs an error event, shows the failure state, and builds
            // an alert message.
            viewModel.addProductReview(reviewRequest, { response ->
                    handleReviewResponse(response)
                }, { error ->
                    AppUtils.logIntegrationEvent(
                        IntegrationConstants.IntegrationType.REVIEWS.value,
                        AppConstants.EMPTY_STRING,
                        0,
                        true,
                        error.message.toString(),
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        LogLevel.ERROR,
                        MetricsFlag.ERROR_TRACKER,
                    )
                    showErrorState()
                    val errorType = object : com.google.gson.reflect.TypeToken<ReviewErrorResponse>() {}.type

                    // For an HTTP error, the body is parsed as ReviewErrorResponse; its
                    // translation key is preferred, with the generic review error as the
                    // translation fallback, and otherwise its message is used. Any other error,
                    // such as a network failure, shows the generic review error string.
                    val errorMessage =
                        if (error is retrofit2.HttpException) {
                            val errorBody: ResponseBody? = error.response()?.errorBody()
                            val gson = Gson()
                            val reviewErrorResponse: ReviewErrorResponse? = gson.fromJson(errorBody?.charStream(), errorType)
                            reviewErrorResponse?.messageTranslateKey?.let {
                                TranslationUtils.fetchTranslation(
                                    it,
                                    resources.getString(R.string.review_error),
                                )
                            }
                                ?: reviewErrorResponse?.message.toString()
                        } else {
                            resources.getString(R.string.review_error)
                        }
                    AlertHelper().showAlert(
                        activity,
                        resources.getString(R.string.title_message_text),
                        errorMessage,
                        true,
                    )
                })
        } catch (ex: Exception) {
            // Any exception while building or sending the request, including an uninitialised
            // productID, resets the button through showErrorState and is recorded.
            showErrorState()
            MyApplicationKt.recordException(ex, true)
        }
    }

    private fun showErrorState() {
        try {
            requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).showFailure()
            // The failure icon is shown for one second, then cleared and the button returned to
            // its idle state so the user can retry. The delayed block runs on the main looper,
            // and does nothing if the view is gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                if (view == null) return@postDelayed
                requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).setFailureIcon(requireContext().getDrawable(R.color.transparent))
                requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).resetState()
            }, 1000)
        } catch (ex: Exception) {
            MyApplicationKt.recordException(ex, true)
            ex.printStackTrace()
        }
    }

    private fun requestRedeemPoints() {
        try {
            // Reports the "leave_review" action for the signed-in user's email with empty success
            // and error callbacks, so its outcome is never shown to the user.
            viewModel.redeemEarnPoints(UserSession.getCurrentUser().email, "leave_review", { }, { })
        } catch (e: Exception) {
            MyApplicationKt.recordException(e, true)
        }
    }

    /**
     * Only a status of exactly "success" counts. The success icon and thank-you toast are followed
     * by finishing the host activity, which closes this screen.
     */
    private fun handleReviewResponse(response: ReviewListResponse) {
        if (response.status == "success") {
            requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).showSuccess()
            UiUtils.showToast(
                activity,
                TranslationUtils.fetchTranslation(MessageKeys.thanksForReviewKey(), resources.getString(R.string.thanks_for_review)),
            )
            requireActivity().finish()
        } else {
            showErrorState()
            // The translation key from the response is preferred; without one, the server's message
            // is shown.
            val errorMessage =
                response.message_translate_key?.let {
                    TranslationUtils.fetchTranslation(it, resources.getString(R.string.review_error))
                } ?: response.message.toString()
            AlertHelper().showAlert(
                activity,
                resources.getString(R.string.title_message_text),
                errorMessage,
                true,
            )
            // Logs the same kind of error event as the failure callback in submitReview, here
            // carrying the message the user was shown.
            AppUtils.logIntegrationEvent(
                IntegrationConstants.IntegrationType.REVIEWS.value,
                AppConstants.EMPTY_STRING,
                0,
                true,
                errorMessage,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                LogLevel.ERROR,
                MetricsFlag.ERROR_TRACKER,
            )
        }
    }

    /**
     * Applies the configured accent colour to each input's outline and hint, then sets translated
     * hints and the button text. All steps share one try, so if ACCENT_COLOR cannot be parsed,
     * none of the hints or the button text are set here.
     */
    private fun applyTextStyles() {
        try {
            requireView().findViewById<CustomTextInputLayout>(ViewIds.nameInputLayout).setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.titleInputLayout).setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.descriptionInputLayout).setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))

            requireView().findViewById<CustomTextInputLayout>(ViewIds.nameInputLayout).setHintTextColor(android.content.res.ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).setHintTextColor(android.content.res.ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.titleInputLayout).setHintTextColor(android.content.res.ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.descriptionInputLayout).setHintTextColor(android.content.res.ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))

            requireView().findViewById<CustomTextInputLayout>(ViewIds.nameInputLayout).hint = TranslationUtils.fetchTranslation(ReviewTextKeys.reviewNameKey(), resources.getString(R.string.review_name))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.emailInputLayout).hint = TranslationUtils.fetchTranslation(ReviewTextKeys.emailKey(), resources.getString(R.string.email_text))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.titleInputLayout).hint = TranslationUtils.fetchTranslation(ReviewTextKeys.reviewTitleKey(), resources.getString(R.string.review_title))
            requireView().findViewById<CustomTextInputLayout>(ViewIds.descriptionInputLayout).hint = TranslationUtils.fetchTranslation(ReviewTextKeys.reviewDescriptionKey(), resources.getString(R.string.review_description))

            requireView().findViewById<RobinLoadingButton>(ViewIds.postButton).setButtonText(
                TranslationUtils.fetchTranslation(ReviewTextKeys.postButtonKey(), resources.getString(R.string.post_button_title)),
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A tapped index below the current count replaces that image, and any other index appends. For
     * example, with two images stored, index 1 replaces the second and index 2 adds a third. With
     * zero images, or four or more, the new bitmap is always appended.
     */
    private fun addImageBitmap(bitmap: Bitmap) {
        try {
            when {
                images.size == 1 -> {
                    when (selectedIndex) {
                        0 -> images[0] = bitmap
                        else -> images.add(bitmap)
                    }
                }

                images.size == 2 -> {
                    when (selectedIndex) {
                        0 -> images[0] = bitmap
                        1 -> images[1] = bitmap
                        else -> images.add(bitmap)
                    }
                }

                images.size == 3 -> {
                    when (selectedIndex) {
                        0 -> images[0] = bitmap
                        1 -> images[1] = bitmap
                        2 -> images[2] = bitmap
                        else -> images.add(bitmap)
                    }
                }

                else -> {
                    images.add(bitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Validates the review form and shows an alert for the first invalid field.
     * */
    private fun validateForm(): Boolean {
        try {
            // Checks run in a fixed order, and the first failing one shows its message: everything
            // empty, then rating, name, email present, email format, title and description. A
            // rating of 0 means the bar was never touched, since its listener raises lower ratings
            // to one.
            if (requireView().findViewById<RatingBar>(ViewIds.ratingBar).rating == 0f &&
                requireView().findViewById<CustomTextInputEditText>(ViewIds.nameEditText).text.toString().isBlank() &&
                requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText).text.toString().isBlank() &&
                requireView().findViewById<CustomTextInputEditText>(ViewIds.titleEditText).text.toString().isBlank() &&
                requireView().findViewById<CustomTextInputEditText>(ViewIds.descriptionEditText).text.toString().isBlank()
            ) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.fieldsCantEmptyKey(), resources.getString(R.string.fields_cant_empty_text)),
                )
                return false
            } else if (requireView().findViewById<RatingBar>(ViewIds.ratingBar).rating == 0f) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.ratingsCantEmptyKey(), resources.getString(R.string.ratings_cant_empty_text)),
                )
                return false
            } else if (requireView().findViewById<CustomTextInputEditText>(ViewIds.nameEditText).text.toString().isBlank()) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.nameForReviewKey(), resources.getString(R.string.name_for_review)),
                )
                return false
            } else if (requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText).text.toString().isBlank()) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.emailForReviewKey(), resources.getString(R.string.email_for_review)),
                )
                return false
            } else if (!UiUtils.isValidEmail(requireView().findViewById<CustomTextInputEditText>(ViewIds.emailEditText).text.toString())) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.validEmailForReviewKey(), resources.getString(R.string.validemail_for_review)),
                )
                return false
            } else if (requireView().findViewById<CustomTextInputEditText>(ViewIds.titleEditText).text.toString().isBlank()) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleForReviewKey(), resources.getString(R.string.title_for_review)),
                )
                return false
            } else if (requireView().findViewById<CustomTextInputEditText>(ViewIds.descriptionEditText).text.toString().isBlank()) {
                val alertHelper = AlertHelper()
                alertHelper.showMessage(
                    activity,
                    TranslationUtils.fetchTranslation(ReviewTextKeys.titleMessageKey(), resources.getString(R.string.title_message_text)),
                    TranslationUtils.fetchTranslation(ReviewTextKeys.enterCommentKey(), resources.getString(R.string.enter_comment_text)),
                )
                return false
            }
        } catch (ex: java.lang.Exception) {
            // If any check throws, the exception is recorded and the form is treated as valid.
            MyApplicationKt.recordException(ex, true)
            ex.printStackTrace()
        }
        return true
    }

    /**
     * Local tags that each launcher's callback passes to handleImageResult to pick the camera or
     * gallery branch.
     */
    companion object {
        private const val REQUEST_CODE_GALLERY = 2
        private const val REQUEST_CODE_CAM = 1
    }
}
