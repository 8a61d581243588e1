/*
 * Lets the user edit their profile fields, gender and profile or background images, and hands the
 * result to the injected EditProfilePresenter. onCreate injects dependencies, attaches the
 * presenter as both view and router, and wires the buttons; the presenter then calls back through
 * showUser, showSaving, hideSaving, the error methods, openImagePicker and navigateBack. Image
 * picking passes the UserImageType ordinal as the request code through the permission request, the
 * chooser launch and onActivityResult, which decodes, rotates, scales and compresses the picture
 * into the byte fields. The Done button sends those bytes with the form values.
 */
package com.galraro.presentation.myprofile.view

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.account.presenter2.EditProfilePresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.BitmapDecoder.decodeBitmap
import com.galraro.common.util.BitmapUtils.correctBitmapRotation
import com.galraro.common.util.getIntentsForAction
import com.galraro.common.util.getTextValue
import com.galraro.common.util.scaleToBounds
import com.galraro.common.util.showToast
import com.galraro.common.util.toastResource
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.withExtras
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserImageType
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.anko.textColor
import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject

class EditProfileActivity : LifecycleActivity(), EditProfilePresenter.EditProfileView, EditProfilePresenter.EditProfileRouter {

    @Inject lateinit var presenter: EditProfilePresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    /**
     * File URI handed to the camera as its output target; it is written to the saved state and
     * restored in onCreate so a camera result still finds its file after the activity is
     * recreated.
     */
    private var photoUri: Uri? = null

    /**
     * JPEG bytes from the latest successful pick, set only in onActivityResult; they stay null
     * when no new image was picked and are passed to updateProfile as they are.
     */
    private var profileImageBytes: ByteArray? = null
    private var backgroundImageBytes: ByteArray? = null

    /**
     * Current gender choice, changed only by the two toggle buttons; UNSPECIFIED means neither is
     * selected.
     */
    private var gender = Gender.UNSPECIFIED
    /**
     * Stops a second text-change listener from being added while the email is still shown in the
     * error colour.
     */
    private var emailErrorShown = false

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Each grant result is looked up at the index of its permission, so the order of results
        // does not matter; an empty result array makes both flags false.
        val cameraGranted = grantResults.isNotEmpty() && permissions.contains(CAMERA) && grantResults[permissions.indexOf(CAMERA)] == PackageManager.PERMISSION_GRANTED
        val storageGranted = grantResults.isNotEmpty() && permissions.contains(READ_EXTERNAL_STORAGE) && grantResults[permissions.indexOf(READ_EXTERNAL_STORAGE)] == PackageManager.PERMISSION_GRANTED
        // requestCode is the image type ordinal given in openImagePicker, so it passes unchanged
        // into the chooser and later into onActivityResult.
        launchImageChooser(requestCode, cameraGranted, storageGranted)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the layout and presenter are set up so a pending camera result can still
        // read the captured file.
        photoUri = savedInstanceState?.getParcelable("photoUri")

        setContentView(R.layout.activity_edit_profile)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        buttonDone.onClick {
            // The file names are fixed; either byte array may be null if that image was not
            // changed.
            presenter.updateProfile(
                getTextValue(editTextFirstName),
                getTextValue(editTextLastName),
                getTextValue(editTextDisplayName),
                getTextValue(editTextEmail),
                gender,
                getTextValue(editTextAge),
                "profile_image.jpg",
                profileImageBytes,
                "profile_background.jpg",
                backgroundImageBytes
            )
        }

        // Tapping the selected button clears the choice to UNSPECIFIED and greys it; tapping the
        // other one selects it and greys the opposite button. Example: gender MALE, tap female,
        // gender becomes FEMALE, female turns primary and male turns grey.
        buttonFemale.onClick {
            if (gender != Gender.FEMALE) {
                gender = Gender.FEMALE
                buttonFemale.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, R.color.primary))
                buttonMale.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, android.R.color.darker_gray))
            } else {
                buttonFemale.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, android.R.color.darker_gray))
                gender = Gender.UNSPECIFIED
            }
        }

        buttonMale.onClick {
            if (gender != Gender.MALE) {
                buttonMale.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, R.color.primary))
                buttonFemale.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, android.R.color.darker_gray))
                gender = Gender.MALE
            } else {
                buttonMale.setColorFilter(ContextCompat.getColor(this@EditProfileActivity, android.R.color.darker_gray))
                gender = Gender.UNSPECIFIED
            }
        }

        // The image areas and their picker click handlers depend on config.isProfileEditable,
        // while the last name, email and age rows are hidden for social login.
        layoutProfileImage.viewShowWith(config.isProfileEditable) { layoutProfileImage.onClick { presenter.openProfilePicker() } }
        layoutBackgroundImage.viewShowWith(config.isProfileEditable) { layoutBackgroundImage.onClick { presenter.openBackgroundPicker() } }
        layoutLastName.viewShowWith(!config.isSocialLogin)
        layoutEmail.viewShowWith(!config.isSocialLogin)
        layoutGender.viewShowWith(config.isGenderEnabled)
        layoutAge.viewShowWith(!config.isSocialLogin)

        // Both components are registered on the activity's lifecycle list, the second one driving
        // the presenter.
        components.add(PlayerLifecycle(this))
        components.add(PresenterLifecycle(presenter))
    }

    override fun showUser(user: User) {
        user.displayName?.let {
            editTextDisplayName.setText(it, TextView.BufferType.EDITABLE)
        }

        user.firstName?.let {
            editTextFirstName.setText(it, TextView.BufferType.EDITABLE)
        }

        user.lastName?.let {
            editTextLastName.setText(it, TextView.BufferType.EDITABLE)
        }

        user.primaryEmail?.let {
            editTextEmail.setText(it, TextView.BufferType.EDITABLE)
        }

        // performClick runs the toggle handler, so the field and the button colours change
        // together; if gender already holds that value, the click toggles it back to UNSPECIFIED.
        user.gender?.let { gender ->
            if (gender == Gender.MALE.type) {
                buttonMale.performClick()
            }

            if (gender == Gender.FEMALE.type) {
                buttonFemale.performClick()
            }
        }

        user.age?.let {age->
            age.toInt()
            editTextAge.setText(user.age.toString(), TextView.BufferType.EDITABLE)
        }

        // imageManager is configured step by step for each load, and the image view is shown only
        // when the completion callback reports true.
        user.image?.let { imageUrl ->
            val size = dimen(R.dimen.edit_profile_image_size)
            with(imageManager) {
                bindTo(this@EditProfileActivity)
                setUrl(imageUrl)
                setSize(size)
                into(imageViewProfile) { if (it) imageViewProfile.viewShow() }
            }
        }

        user.backgroundImage?.let { imageUrl ->
            val size = dimen(R.dimen.edit_profile_image_size)
            with(imageManager) {
                bindTo(this@EditProfileActivity)
                setUrl(imageUrl)
                setSize(size)
                into(imageViewBackground) { if (it) imageViewBackground.viewShow() }
            }
        }
    }

    /**
     * Returns the Done button in place of the progress bar so the user can try again, then shows a
     * long error toast.
     */
    override fun showUpdateError() {
        buttonDone.viewShow()
        progressBar.viewHide()
        showToast(R.string.error_updating_profile, Toast.LENGTH_LONG)
    }

    /**
     * Marks the email text red and restores the Done button after the presenter rejects the input.
     */
    override fun showValidationError() {
        buttonDone.viewShow()
        progressBar.viewHide()
        toastResource(R.string.error_invalid_email)
        editTextEmail.textColor = ContextCompat.getColor(this, R.color.error_red)

        if (!emailErrorShown) {
            emailErrorShown = true

            // Restores the normal text colour on the next edit, then removes itself
            editTextEmail.textChangedListener {
                // The listener restores the normal colour on the first edit, removes itself and
                // clears the flag, so the next validation error can attach a new one.
                onTextChanged { _, _, _, _ ->
                    editTextEmail.textColor = ContextCompat.getColor(this@EditProfileActivity, R.color.text_color_primary)
                    editTextEmail.removeTextChangedListener(this@textChangedListener)
                    emailErrorShown = false
                }
            }
        }
    }

    override fun showSaving() {
        buttonDone.viewHide()
        progressBar.viewShow()
    }

    /**
     * The image type ordinal becomes the request code, which later tells PROFILE and BACKGROUND
     * apart.
     */
    override fun openImagePicker(pictureType: UserImageType) {
        val permissionList = mutableListOf<String>()

        if (ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(CAMERA)
        }

        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(READ_EXTERNAL_STORAGE)
        }

        if (permissionList.isNotEmpty()) {
            // Both permissions are requested whenever either one is missing, and the outcome
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(CAMERA, READ_EXTERNAL_STORAGE), pictureType.ordinal)
        } else {
            // With both permissions already held, the chooser opens straight away with gallery and
            // camera.
            launchImageChooser(pictureType.ordinal, true, true)
        }
    }

    override fun hideSaving() {
        buttonDone.viewShow()
        progressBar.viewHide()
    }

    override fun navigateBack () {
        ActivityCompat.finishAfterTransition(this)
    }

    /**
     * Each call makes a new timestamped file URI in the external cache images folder. Both
     * permissions granted gives a gallery chooser with the camera intents added as initial
     * options; storage only gives just the gallery; every other case, including neither
     * permission, gives a camera-only chooser writing to photoUri.
     */
    private fun launchImageChooser(requestCode: Int, cameraGranted: Boolean, storageGranted: Boolean) {
        val dir = File("${externalCacheDir?.absolutePath}${File.separator}images${File.separator}")
        dir.mkdirs()

        // Replaces any earlier photoUri, so only the latest launch's capture file is read.
        photoUri = Uri.fromFile(File(dir, "img_${System.currentTimeMillis()}.jpg"))
        val galleryIntentChooser = if(cameraGranted && storageGranted ) {
            val intent = Intent.createChooser(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.change_profile_image_title))
            val cameraIntents = getIntentsForAction(MediaStore.ACTION_IMAGE_CAPTURE) {
                withExtras(MediaStore.EXTRA_OUTPUT to photoUri)
            }
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray<Parcelable>())
        } else if(storageGranted) {
            val intent = Intent.createChooser(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.change_profile_image_title))
            intent
        } else {
            val intent = Intent.createChooser(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), getString(R.string.change_profile_image_title))
            intent.withExtras(MediaStore.EXTRA_OUTPUT to photoUri)
            intent
        }

        ActivityCompat.startActivityForResult(this, galleryIntentChooser, requestCode, null)
    }

    /**
     * The toolbar up arrow finishes the screen with its exit transition, the same way navigateBack
     * does.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            ActivityCompat.finishAfterTransition(this)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Only RESULT_OK is handled. A result with no data URI is taken as a camera capture and read
     * from photoUri; otherwise the returned URI is decoded. The bitmap is decoded with a 1000
     * bound, rotation-corrected, scaled to fit 1000 by 1000 and compressed to JPEG at quality 90.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            var internalPhotoUri: Uri? = null
            var bitmap: Bitmap? = null

            val fromCameraOrOtherApp = data == null || data.data == null
            // Results carrying the image capture action are not read
            val fromGallery = data?.action != MediaStore.ACTION_IMAGE_CAPTURE

            if (fromCameraOrOtherApp) {
                internalPhotoUri = photoUri
                bitmap = decodeBitmap(internalPhotoUri!!, contentResolver, 1000)
            } else if (fromGallery) {
                internalPhotoUri = data!!.data
                bitmap = decodeBitmap(internalPhotoUri!!, contentResolver, 1000)
            }

            if (internalPhotoUri != null && bitmap != null) {
                bitmap = correctBitmapRotation(bitmap, internalPhotoUri, contentResolver)
                bitmap = bitmap.scaleToBounds(1000, 1000)

                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)

                // The request code picks the target view and byte field; a code matching neither
                // ordinal leaves the decoded image unused.
                if(requestCode==UserImageType.PROFILE.ordinal) {
                    imageViewProfile.imageBitmap = bitmap
                    imageViewProfile.viewShow()
                    profileImageBytes = byteArrayOutputStream.toByteArray()
                }
                else if(requestCode==UserImageType.BACKGROUND.ordinal) {
                    imageViewBackground.imageBitmap = bitmap
                    imageViewBackground.viewShow()
                    backgroundImageBytes = byteArrayOutputStream.toByteArray()
                }
            } else {
                // Shown when there was no URI to read or decoding returned no bitmap.
                toastResource(R.string.error_saving_image)
            }
        }
    }

}
