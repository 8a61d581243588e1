/*
 * Implements AlarmFacade: alarm storage goes to the local data store, while downloadSample fetches
 * a sample through the stream service, writes the response body to a cache file and emits that
 * file.
 */
package app.adapter

import app.alarm.facade.AlarmFacade
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.StreamService
import com.galraro.data.alarm.model.Alarm
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import retrofit2.Response

class RingtoneInteractor(
    private val streamRepository: StreamService,
    private val realmRepository: LocalDataStore,
    val cacheRepository: DownloadRepository
) : AlarmFacade {

    private fun saveFile(response: Response<ResponseBody>, fileName: String): Single<File> {
        return Single.create<File> {
            try {
                val destinationFile = cacheRepository.getCacheFile(fileName)!!
                // Both the sink and the response body are closed by use, even when copying fails.
                val sink = destinationFile.sink().buffer()
                val body = response.body()!!
                try {
                    sink.use { s -> body.use { b -> s.writeAll(b.source()) } }
                } catch (e: IOException) {
                    // A failed copy deletes the partial file and rethrows, so the outer catch
                    // reports the IOException through onError.
                    destinationFile.delete()
                    throw e
                }
                it.onSuccess(destinationFile)
            } catch (e: IOException) {
                e.printStackTrace()
                it.onError(e)
            }
        }
    }

    override fun downloadSample(fileName: String, ringToneUrl: String): Single<File> {
        return streamRepository.downloadSample(ringToneUrl)
            .flatMap { response -> saveFile(response, fileName) }
    }

    override fun addOrUpdateAlarm(alarm: Alarm): Single<Any> {
        return realmRepository.saveAlarm(alarm)
    }

    override fun loadAlarms(): Single<List<Alarm>> {
        return realmRepository.getAlarms()
    }

    override fun removeAlarm(id: Int): Single<Any> {
        return realmRepository.deleteAlarmById(id)
    }
}
