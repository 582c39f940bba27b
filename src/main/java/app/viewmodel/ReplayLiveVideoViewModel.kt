/*
 * Fetches a replayed campaign and relays seek requests from the product list to the player through
 * one LiveData. It also places the scrub preview above the time bar.
 */
package app.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ReplayLiveVideoRepository
import com.google.android.exoplayer2.ui.DefaultTimeBar
import replay.LiveCampaign

/** The replayed campaign, and the product start times that the product list asks the player to go to. */
class ReplayLiveVideoViewModel(private val repository: ReplayLiveVideoRepository) : ViewModel() {

    private val seek = MutableLiveData<String?>()

    /** A product's start time (server seconds) to play from; null only closes the product sheet. */
    fun seekRequest(): LiveData<String?> = seek

    fun requestSeek(startTime: String?) {
        // Uses setValue, so this must be called on the main thread. Every call notifies observers,
        // even when the value repeats.
        seek.value = startTime
    }

    fun fetchCampaign(id: String, onSuccess: (LiveCampaign) -> Unit, onError: () -> Unit) {
        // The failure's cause is dropped, because onError takes no argument.
        repository.fetchReplayLiveVideo(id).enqueue({ onError() }, onSuccess)
    }

    /** Where the scrub preview goes: centred above the scrub position, kept over the time bar. */
    fun computePreviewX(preview: View, timeBar: DefaultTimeBar, position: Int, duration: Int): Int {
        // A duration of zero or less gives a fraction of 0 instead of dividing by zero.
        val fraction = if (duration > 0) position.toFloat() / duration else 0f
        val x = timeBar.x + timeBar.width * fraction - preview.width / 2f
        // Example: a bar at x=20 with width 1000, a preview 200 wide and half played gives
        // 20+500-100=420, which is under the cap of 820. The cap applies before the floor, so a
        // bar narrower than the preview puts the preview at 0.
        return x.coerceAtMost(timeBar.x + timeBar.width - preview.width).coerceAtLeast(0f).toInt()
    }
}
