/*
 * Shows a modal dialog that plays a looping Lottie animation from an asset file over a transparent
 * window background.
 */
package app.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.airbnb.lottie.LottieAnimationView
import com.app.gpt.chat.R

class LoadingDialog(
    context: Context,
) : Dialog(context) {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_progress)
        // Back presses cannot dismiss it, so the caller must call dismiss() when the work
        // finishes.
        setCancelable(false)

        val lav = findViewById<LottieAnimationView>(R.id.lavProgress)
        lav.setAnimation("robot_loading.json")
        lav.loop(true)
        lav.playAnimation()

        // The transparent drawable hides the default dialog frame, so only the layout's own
        // content is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
