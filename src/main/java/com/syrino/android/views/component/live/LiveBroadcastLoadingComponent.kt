/*
 * Shows a rotating series of loading messages, then an end message and a seconds countdown, then
 * runs the model's finish callback. onPopulateView sets the progress circle and text style from
 * the model's loading mode, shows currentMessage and starts the background loop. Each message step
 * sets currentMessage on the main thread and calls renderAndPopulate, so onPopulateView runs again
 * for every message. Switching to mode 1 through setLoadingMode sets loadingComplete, which ends
 * the rotation. Detaching cancels the loop and clears the callback.
 */
package com.syrino.android.views.component.live

import android.view.View
import androidx.annotation.VisibleForTesting
import com.syrino.android.R
import com.syrino.android.databinding.ComponentLiveBroadcastLoadingBinding
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.live.LiveBroadcastLoadingModel
import com.syrino.android.views.component.BaseComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class LiveBroadcastLoadingComponent(model: LiveBroadcastLoadingModel) : BaseComponent<LiveBroadcastLoadingComponent, LiveBroadcastLoadingModel>(model)
{
    private var loadingComplete = false
    private var endMessageShown = false
    private var messageIndex = 0
    private var loadingJob: Job? = null
    private val binding: ComponentLiveBroadcastLoadingBinding by lazy { ComponentLiveBroadcastLoadingBinding.bind(rootView) }
    private var countDownSeconds = model.countDownSeconds
    @VisibleForTesting
    internal var currentMessage = String.empty()

    override fun getLayoutResource(): Int = R.layout.component_live_broadcast_loading

    override fun onInitializeLayout(view: View) {}

    override fun onPopulateView() {
        when(model.loadingMode)
        {
            // Mode 0 keeps the rotation running with the progress circle shown.
            0 ->
            {
                loadingComplete = false
                binding.progressCircle.visible()
                binding.messageText.setTextAppearance(R.style.TextStyle3_Grey1_Bold_Center)
            }
            1 ->
            {
                // The loop checks this flag only between messages, so the message on screen still
                // runs its full duration.
                loadingComplete = true
                // The circle is hidden only on populates after the end message, such as each
                // countdown step.
                if (endMessageShown)
                {
                    binding.progressCircle.gone()
                    binding.messageText.setTextAppearance(R.style.TextStyle1_Grey1_Bold_Center)
                }
            }
        }

        binding.messageText.text = currentMessage

        // Called on every populate, but startLoading returns early once a job is active or
        // cancelled, so only one loop runs.
        startLoading()
    }

    override fun onRenderLayout() {}

    override fun onComponentViewDetached() {
        loadingJob?.cancel()
        model.onLoadingFinishes = null
        super.onComponentViewDetached()
    }


    fun setLoadingMode(@LiveBroadcastLoadingModel.LoadingMode mode: Int){
        model.loadingMode = mode
        GlobalScope.launch(Dispatchers.Main) {
            renderAndPopulate()
        }
    }


    private fun startLoading(){
        //don't do anything if the job is already running or is already dead
        if(loadingJob?.isActive == true || loadingJob?.isCancelled == true) return

        loadingJob = GlobalScope.launch {
            while(!loadingComplete){
                //wait for the model messages list to be initialized
                if (model.messagesList.isEmpty()) continue
                //restart message loop
                if(messageIndex >= model.messagesList.size) messageIndex = 0
                // join waits for the message's delay, spacing messages by messageFrequencyMillis.
                // With three messages the indices go 0, 1, 2, then wrap to 0.
                showMessageFor(model.messagesList[messageIndex++]).join()
            }
            showMessageFor(model.endMessage, model.endMessageMillis).join()
            endMessageShown = true
            while (countDownSeconds > 0){
                // With countDownSeconds of 3, this shows "3", "2" and "1" for 1000 ms each.
                showMessageFor((countDownSeconds--).toString(), 1000).join()
            }
            finishLoading()
        }
    }

    private fun showMessageFor(message: String?, duration: Long = model.messageFrequencyMillis) :Job{
        return GlobalScope.launch(Dispatchers.Main) {
            // A null or empty message returns at once, so the caller's join ends with no delay.
            if(message.isNullOrEmpty()) return@launch
            Timber.d("showing message $message for $duration milliseconds")
            currentMessage = message
            renderAndPopulate()
            delay(duration)
        }
    }


    private fun finishLoading(){
        loadingJob?.cancel()
        // The job cancels itself first, but run is not a suspension point, so the callback still
        // runs.
        model.onLoadingFinishes?.run()
    }
}
