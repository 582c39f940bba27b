/*
 * Fixed translation keys for the login, OTP and form screens, grouped by object. Every key is a
 * function returning a constant string. @JvmStatic lets Java callers write
 * LoginTextKeys.emailText() without going through INSTANCE. Some keys also appear elsewhere, so
 * changing one changes every screen that uses it.
 */
package translation

/** The translation keys of the login and OTP screens' texts. */
object LoginTextKeys {
    /**
     * Also returned by ReviewTextKeys.emailKey, so both show the same translated text.
     */
    @JvmStatic fun emailText() = "email_text"
    @JvmStatic fun phoneText() = "phone"
    @JvmStatic fun continueButtonTitle() = "continue_button_title"
    @JvmStatic fun enterPhoneMessage() = "enter_phone_message"
    @JvmStatic fun otpAlertMessage() = "otp_alert_message"
    @JvmStatic fun confirmYourNumber() = "confirm_your_number"
    @JvmStatic fun enterTheSixDigitCode() = "enter_the_6_digit_code"
    @JvmStatic fun submit() = "str_bottomsheet_submit"
    @JvmStatic fun resendCodeTimer() = "resend_code_timer"
    @JvmStatic fun resendCode() = "resend_code"
    /**
     * The whole message is the key; the visible text comes from the translation.
     */
    @JvmStatic fun loginFailedMessage() = "login_failed_please_try_again_after_sometime_or_use_a_different_login"
}

/** The translation keys of the login form's labels and its error messages. */
object LoginLabelKeys {
    @JvmStatic fun privacyAgreeText() = "str_agree_with_our_privacy_policy"
    @JvmStatic fun registerHint() = "login_page_label_register_hint"
    @JvmStatic fun registerText() = "register_text"
    @JvmStatic fun troubleText() = "having_trouble_text"
    @JvmStatic fun resetPasswordText() = "reset_password_text"
    @JvmStatic fun loginLimitMessage() = "login_limit_exceeded_msg"
    @JvmStatic fun invalidCredentials() = "invalid_credentials_message"
    @JvmStatic fun fbNotAvailable() = "str_fb_not_available"
    @JvmStatic fun loginButtonText() = "login_button_title"
    @JvmStatic fun fbLabel() = "label_login_with_fb"
}

/** The translation keys shared by several forms. */
object CommonTextKeys {
    @JvmStatic fun invalidEmail() = "invalid_email_message"
    @JvmStatic fun loginTitle() = "title_activity_login"
}

/**
 * Key for the phone field's hint.
 */
object PhoneTextKeys {
    @JvmStatic fun phoneHint() = "phonenumber_hint"
}

/**
 * Key for the privacy policy link text.
 */
object PrivacyTextKeys {
    @JvmStatic fun privacyPolicy() = "str_privacy_policy"
}
