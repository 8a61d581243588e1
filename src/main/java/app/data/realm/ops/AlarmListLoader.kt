/*
 * Runs queryAlarms on the given Realm and converts each result to an Alarm.
 */
package app.data.realm.ops

import com.galraro.common.util.queryAlarms
import com.galraro.data.alarm.model.Alarm
import io.realm.Realm

object AlarmListLoader : (Realm) -> List<Alarm> {

    override fun invoke(it: Realm): List<Alarm> = it.queryAlarms().map { alarm -> alarm.toAlarm() }

}
