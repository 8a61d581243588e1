package app.adapter

import app.data.repository.DailymotionRepository
import app.video.data.DmVideoRepository
import com.galraro.data.dailymotion.model.DmVideo
import io.reactivex.rxjava3.core.Single

class DailyMotionMediaSource(private val dailyMotionRepository: DailymotionRepository) : DmVideoRepository {

  /**
   * For example, offset 40 with limit 20 gives page 3. Offset 30 rounds down to page 2. A limit of
   * 0 throws ArithmeticException.
   */
  override fun fetchVideos(dmPlaylistId: String, offset: Int, limit: Int): Single<List<DmVideo>> {
    // the repository pages by 1-based page number rather than by offset
    return dailyMotionRepository.searchVideos(offset / limit + 1, limit, dmPlaylistId)
  }
}
