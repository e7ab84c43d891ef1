/*
 * Fetches the cycle (agenda) list and the advertisement list through ApiUsage, checks each
 * response, and hands the received arrays to AsyncTasks that write them into the com.orm tables on
 * a background thread. Each record is upserted by its remote id plus cycle_id. Stored rows use a
 * mark-and-sweep flag: the task first flags existing rows as old, then flags every received row as
 * still present, and only after a fully successful run deletes the rows still flagged old. Results
 * reach the caller only through the success, error and progress consumers, and the success
 * consumer fires from onPostExecute after the database work, not when the HTTP response arrives.
 */
package pl.solsano.agenda.retrofit

import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.JsonMappingException
import com.orm.query.Condition
import com.orm.query.Select
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import pl.solsano.agenda.objects.Agenda
import pl.solsano.agenda.objects.Day
import pl.solsano.agenda.objects.Floor
import pl.solsano.agenda.objects.Header
import pl.solsano.agenda.objects.Hotel
import pl.solsano.agenda.objects.LectureData
import pl.solsano.agenda.objects.Lecturer
import pl.solsano.agenda.objects.MainGroup
import pl.solsano.agenda.objects.News
import pl.solsano.agenda.objects.Participant
import pl.solsano.agenda.objects.Room
import pl.solsano.agenda.objects.Subgroup
import pl.solsano.agenda.objects.Worker
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations
import pl.solsano.agenda.objectsrelations.LectureDataRoomsRelations
import pl.solsano.agenda.objectsrelations.LectureDataSubgroupRelations
import pl.solsano.agenda.objectsrelations.LecturerLectureDataRelations
import pl.solsano.agenda.objectsrelations.LecturerSubgroupRelations
import pl.solsano.agenda.objectsrelations.MainGroupParentRelations
import pl.solsano.agenda.objectsrelations.ParticipantSubgroupRelations
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations
import pl.solsano.agenda.retrofit.responses.ResponseGetAdvertisements
import pl.solsano.agenda.retrofit.responses.ResponseGetCycles
import pl.solsano.agenda.utils.MyApplication
import pl.solsano.agenda.utils.Utils

/**
 * Stateless entry point except for the shared isUpdating flag; all public work goes through the
 * companion functions.
 */
class ApiManager {
    companion object {
        private val lock = Any()

        private var TAG = "Krko " + ApiManager::class.java.simpleName

        /**
         * Set and cleared only by getAllCyclesAndSave, so other code can read it to see whether a
         * cycles request is still waiting for its response.
         */
        var isUpdating: Boolean = false

        /**
         * Requests all cycles and, if the response passes handleCyclesResponse, starts
         * ParseCyclesJsonAsyncTask; callbackSuccess and callbackProgress are then driven by that
         * task, while network failures go straight to callbackError.
         */
        fun getAllCyclesAndSave(accessToken: String, callbackSuccess: Consumer<Boolean>, callbackError: Consumer<Throwable>,
                                callbackProgress: Consumer<Int>) {

            // While a cycles request is in flight, further calls return without invoking any
            // consumer. The flag is cleared when the response or the failure arrives, right after
            // the parse task is started. So it guards only the network request, not the parsing.
            if (!isUpdating) {
                isUpdating = true
                ApiUsage.getCyclesList("", accessToken, "", Consumer { response ->
                    if (handleCyclesResponse(response))
                        saveCyclesToDatabase(callbackSuccess, callbackError, callbackProgress, response)
                    else
                        callbackError.accept(Throwable("Wystąpił problem z logowaniem."))

                    isUpdating = false
                }, Consumer { error ->
                    isUpdating = false
                    callbackError.accept(error)
                })
            }
        }

        /**
         * Wywołuje prośbę o sprawdzenie i zapisanie do bazy danych newów
         */
        fun getAllAdvertimentAndSave(accessToken: String, callbackSuccess: Consumer<Boolean>, callbackError: Consumer<Throwable>) {
            // The failure consumer is callbackError itself, so network errors reach the caller
            // unchanged; an invalid response is reported with its toString() text.
            ApiUsage.getAdvertisementsList("", accessToken, "", Consumer { response ->
                if (handleAdvertsResponse(response)) {
                    saveAdvertismentToDatabase(callbackSuccess, callbackError, response)
                } else {
                    callbackError.accept(Throwable(response.toString()))
                }
            }, callbackError)
        }

        private fun saveCyclesToDatabase(callbackSuccess: Consumer<Boolean>, callbackError: Consumer<Throwable>,
                                         callbackProgress: Consumer<Int>, response: ResponseGetCycles) {
            // A fresh task is built on every call because an AsyncTask instance can be executed
            // only once.
            val parseFeedbacks = ParseCyclesJsonAsyncTask(callbackSuccess, callbackError, callbackProgress)
            val cycles = response.data?.cycles?.toTypedArray()

            // A null or empty cycles list is reported as an error (agenda not yet published), so
            // no parse runs, no rows are flagged old and nothing stored is deleted.
            if (cycles != null && cycles.isNotEmpty()) {
                parseFeedbacks.execute(*cycles)
            } else {
                callbackError.accept(Throwable("Nowa agenda nie została jeszcze opublikowana, spróbuj zalogować się później."))
                Log.i(TAG, "The list of agendas is empty")
            }
        }

        private fun saveAdvertismentToDatabase(callbackSuccess: Consumer<Boolean>, callbackError: Consumer<Throwable>,
                                               response: ResponseGetAdvertisements) {

            val parseAdvertisemnts = ParseAdvertismentJsonAsyncTask(callbackSuccess, callbackError)
            val adverts = response.data?.advertisments?.toTypedArray()

            // Unlike cycles, an empty array still starts the task: it flags every News row old,
            // saves nothing, and on success the sweep deletes all stored news.
            if (adverts != null) {
                parseAdvertisemnts.execute(*adverts)
            } else {
                callbackError.accept(Throwable("News list is empty"))
                Log.i(TAG, "The list of agendas is empty")
            }
        }

        /**
         * Returns true only when the success field, converted with toInt(), equals 1 and data is
         * non-null. A null response or null success throws NullPointerException, which is caught
         * here and turned into false; for example success 1 with data null gives false, and
         * success 0 gives false.
         */
        private fun handleCyclesResponse(response: ResponseGetCycles?): Boolean {
            val success: Boolean

            try {
                if (response == null) throw NullPointerException()

                success = (response.success ?: throw NullPointerException()).toInt() == 1 &&
                        response.data != null
            } catch (ex: NullPointerException) {
                return false
            }

            return success
        }

        /**
         * Same rules as handleCyclesResponse, applied to the advertisements response.
         */
        private fun handleAdvertsResponse(response: ResponseGetAdvertisements?): Boolean {
            val success: Boolean

            try {
                if (response == null) throw NullPointerException()

                success = (response.success ?: throw NullPointerException()).toInt() == 1 &&
                        response.data != null
            } catch (ex: NullPointerException) {
                return false
            }

            return success
        }
    }

    /**
     * Background parser for cycles: progress values are published as numeric strings and the
     * result is a status code (1 success, -2 null pointer, -3 JSON parse, -4 JSON mapping, -5 I/O)
     * that onPostExecute turns into the callbacks and the sweep.
     */
    private class ParseCyclesJsonAsyncTask(cons1: Consumer<Boolean>,
                                           cons2: Consumer<Throwable>,
                                           cons3: Consumer<Int>) :
            AsyncTask<Agenda, String, Int>() {
        /**
         * Used by saveTime for timing records and by onPostExecute to reset the synchronisation
         * flag.
         */
        val app: MyApplication

        init {
            app = MyApplication.getInstance()
        }

        val callbackSuccess: Consumer<Boolean> = cons1
        val callbackError: Consumer<Throwable> = cons2
        val callbackProgress: Consumer<Int> = cons3

        /**
         * All agendas run sequentially on one background thread. Any caught exception aborts the
         * remaining steps and agendas, leaving unsaved rows flagged old; exception types other
         * than the four caught ones are not handled here.
         */
        override fun doInBackground(vararg agendas: Agenda): Int? {
            try {
                // Nothing is saved unless some cycle is missing, has a different header version or
                // failed its last parse.
                // When no update is needed, the flags are not reset and the task still returns 1.
                // The sweep in onPostExecute then removes only rows that were already flagged as
                // old.
                if (updateNeeded(agendas)) {
                    // Progress restarts for every agenda, so with two agendas the consumer sees 0,
                    // 5 … 100 and then 5 … 100 again.
                    this.publishProgress("0")
                    saveTime("Poczatek parsowania")

                    // Flags existing Day, Header, LectureData, Lecturer, Room, Hotel and Worker
                    // rows as old before any save. Floor, MainGroup, Subgroup and Participant rows
                    // are not flagged here, so the sweep never removes them.
                    setAllElementsAsOld()

                    for (agenda in agendas) {
                        saveHeader(agenda)
                        saveTime("Header")
                        publishProgress("5")

                        saveImage(agenda)
                        saveTime("Image")
                        publishProgress("10")

                        saveWorker(agenda)
                        saveTime("Worker")
                        publishProgress("20")

                        saveHotels(agenda)
                        saveTime("Hotels")
                        publishProgress("30")

                        saveMaps(agenda)
                        saveTime("Maps")
                        publishProgress("40")

                        saveFloors(agenda)
                        saveTime("Floors")
                        publishProgress("45")

                        saveRooms(agenda)
                        saveTime("Rooms")
                        publishProgress("50")

                        saveGroups(agenda)
                        saveTime("Groups")
                        publishProgress("60")

                        saveSubgroups(agenda)
                        saveTime("Subgroups")
                        publishProgress("70")

                        saveParticipants(agenda)
                        saveTime("Participants")
                        publishProgress("80")

                        saveDays(agenda)
                        saveTime("Days")
                        publishProgress("85")

                        saveLecturers(agenda)
                        saveTime("Lecturers")
                        publishProgress("90")

                        // Download failures are caught per file inside downloadFiles, so they
                        // never change the result code.
                        downloadFiles(agenda)
                        saveTime("Files")
                        publishProgress("100")
                    }
                }
            } catch (ex: NullPointerException) {
                // A `!!` on a missing remote id anywhere in the save steps ends up here as code
                // -2; onPostExecute then marks every header unsuccessful, so updateNeeded asks for
                // a full reparse on the next call.
                ex.printStackTrace()
                return -2
            } catch (ex: JsonParseException) {
                ex.printStackTrace()
                return -3
            } catch (ex: JsonMappingException) {
                ex.printStackTrace()
                return -4
            } catch (ex: IOException) {
                ex.printStackTrace()
                return -5
            }

            return 1
        }

        /**
         * Sprawdza czy któryś cykl nie istnieje jeszcze w bazie lub ma inną wersję
         */
        private fun updateNeeded(cycles: Array<out Agenda>): Boolean {
            // Returns on the first cycle that is absent, has a changed version, or whose last parse
            // did not succeed (its rows may still be flagged old). The same remote id in another
            // cycle is a separate row, because every lookup also filters on cycle_id.
            for (agenda in cycles) {
                // Headers are matched by cycle_id alone, so there is at most one header row per
                // cycle.
                val headListAll = Select.from(Header::class.java)
                        .where(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (headListAll.isEmpty()) {
                    return true
                } else if (headListAll[0].version != agenda.header.version || !headListAll[0].success) {
                    return true
                }
            }

            return false
        }

        /**
         * Upsert pattern shared by the save methods: look up an existing row by remote id and
         * cycle_id, copy its row id onto the incoming object so save() writes over that row
         * instead of inserting a second one, then set the still-present flag and cycle_id. A floor
         * with no match is saved as a new row.
         */
        private fun saveFloors(agenda: Agenda) {
            for (hotel in agenda.hotel) {
                for (floor in ArrayList(hotel.hotelFloor)) {
                    val floorsListAll = Select.from(Floor::class.java)
                            .where(Condition.prop("floor_id").eq("${floor.floorId}"))
                            .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                            .limit("1").list()

                    if (floorsListAll.isNotEmpty())
                        floor.id = floorsListAll[0].id

                    // Links the floor to its enclosing hotel through the remote hotel id, not the
                    // database row id.
                    floor.hotelId = hotel.hotelId
                    floor.setStillInDatabase(true)
                    floor.cycleId = agenda.header.cycleId
                    floor.save()
                }
            }
        }

        /**
         * Metoda zapisuje dzień oraz jej zawartość
         */
        private fun saveDays(agenda: Agenda) {
            // Days are matched by their date string within a cycle, so two days with the same date
            // in one cycle share one row. Each day's activities are saved right after the day.
            for (day in ArrayList(agenda.lectureDayHeader.day)) {
                val dayListAll = Select.from(Day::class.java)
                        .where(Condition.prop("date").eq("${day.date}"))
                        .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (dayListAll.isNotEmpty())
                    day.id = dayListAll[0].id

                day.cycleId = agenda.header.cycleId
                day.setStillInDatabase(true)
                day.save()

                saveLectureData(day, *day.activities.toTypedArray())
            }
        }

        /**
         * Zapisuje wykłady
         */
        private fun saveLectureData(day: Day, vararg data: LectureData) {
            // Saves one day's lectures and rebuilds their room, group and subgroup relations. A
            // null lectureDataId makes `!!` throw and ends the whole parse with -2.
            for (ld in data) {
                val lectureDataListAll = Select.from(LectureData::class.java)
                        .where(Condition.prop("lecture_data_id").eq("${ld.lectureDataId!!}"))
                        .and(Condition.prop("cycle_id").eq("${day.cycleId}"))
                        .limit("1").list()

                if (lectureDataListAll.isNotEmpty())
                    ld.id = lectureDataListAll[0].id

                ld.setStringHolders()
                ld.setStillInDatabase(true)
                ld.cycleId = day.cycleId
                // Date and day name are copied from the owning day onto each lecture row.
                ld.date = day.date
                ld.dayName = day.dayName
                ld.save()

                val selectedRooms = ArrayList<Long>()
                ld.roomIds?.forEach { roomId -> selectedRooms.add(roomId.toLong()) }

                val selectedGroups = ArrayList<Long>()
                ld.groupIds?.forEach { groupId -> selectedGroups.add(groupId.toLong()) }

                val selectedSubgroups = ArrayList<Long>()
                ld.subgroupIds?.forEach { subgroupId -> selectedSubgroups.add(subgroupId.toLong()) }

                // Relations are replaced, not merged: rows for this lecture and cycle are deleted,
                // then one row per current id is inserted. Relations store remote ids and the
                // cycle id, not database row ids.
                LectureDataRoomsRelations.deleteAll(LectureDataRoomsRelations::class.java, "lecture_data_id = ? AND cycle_id = ?",
                        "${ld.lectureDataId!!}", "${day.cycleId}")
                for (roomId in selectedRooms) {
                    LectureDataRoomsRelations(ld.lectureDataId, roomId, day.cycleId).save()
                }

                LectureDataGroupRelations.deleteAll(LectureDataGroupRelations::class.java, "lecture_data_id = ? AND cycle_id = ?",
                        "${ld.lectureDataId!!}", "${day.cycleId}")
                for (groupId in selectedGroups) {
                    LectureDataGroupRelations(ld.lectureDataId, groupId, day.cycleId).save()
                }

                LectureDataSubgroupRelations.deleteAll(LectureDataSubgroupRelations::class.java, "lecture_data_id = ? AND cycle_id = ?",
                        "${ld.lectureDataId!!}", "${day.cycleId}")
                // Subgroup links are written only when the lecture lists no groups. For example
                // groupIds [3] with subgroupIds [7, 8] writes no subgroup rows and saves the
                // lecture again with subgroupIds null, while empty groupIds with subgroupIds [7,
                // 8] writes two subgroup rows.
                if (selectedGroups.size == 0) {
                    for (subgroupId in selectedSubgroups) {
                        LectureDataSubgroupRelations(ld.lectureDataId, subgroupId, day.cycleId).save()
                    }
                } else {
                    ld.subgroupIds = null
                    ld.save()
                }
            }
        }

        /**
         * Stores the current time as dd-MM-yyyy HH:mm:ss under the given key in app.timesMap and
         * refreshes app.lastTime. Keys are reused for every agenda, so with several agendas each
         * key holds the last agenda's time. It is called both from the background thread and from
         * onPostExecute.
         */
        private fun saveTime(tag: String) {
            val currentDate = Calendar.getInstance()
            val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())

            val strDate = sdf.format(currentDate.time)
            app.timesMap[tag] = strDate
            app.lastTime = Calendar.getInstance()
        }

        /**
         * Downloads each hotel map only when no file with that name exists in the external files
         * directory, so a changed remote file with the same name is not fetched again. The
         * download is synchronous and blocks this background thread.
         */
        private fun saveMaps(agenda: Agenda) {
            for (hotel in ArrayList(agenda.hotel)) {
                if (!hotel.getHotelMap().isNullOrEmpty()) {
                    val path = Environment.getExternalStorageDirectory().toString() + "/files/"
                    val fullPath = File(path).absoluteFile.toString() + "/" + Utils.getFileName(hotel.getHotelMap())

                    if (!File(fullPath).exists())
                        ApiUsage.getFileFromUrlSynchronous(hotel.getHotelMap())
                }
            }
        }

        /**
         * Same existence check for the cycle image; a null image URL skips the step.
         */
        private fun saveImage(agenda: Agenda) {
            if (agenda.header.cycleimg != null) {
                val path = Environment.getExternalStorageDirectory().toString() + "/files/"
                val fullPath = File(path).absoluteFile.toString() + "/" + Utils.getFileName(agenda.header.cycleimg)

                if (!File(fullPath).exists())
                    ApiUsage.getFileFromUrlSynchronous(agenda.header.cycleimg)
            }
        }

        /**
         * Walks every lecture of every day and downloads its PDF when not already present; the
         * try/catch keeps one failed file from stopping the others.
         */
        private fun downloadFiles(agenda: Agenda) {
            for (day in ArrayList(agenda.lectureDayHeader.day)) {
                for (lecture: LectureData in day.activities) {
                    if (lecture.getPdfFile() != null && !lecture.getPdfFile().isNullOrEmpty()) {
                        try {
                            val path = Environment.getExternalStorageDirectory().toString() + "/files/"
                            val fullPath = File(path).absoluteFile.toString() + "/" + Utils.getFileName(lecture.getPdfFile())

                            if (!File(fullPath).exists())
                                ApiUsage.getFileFromUrlSynchronous(lecture.getPdfFile())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * Metoda zapisująca wykładowców
         */
        private fun saveLecturers(agenda: Agenda) {
            // Upserts lecturers and replaces their subgroup and lecture links for this cycle.
            // Copying a null subgroupIds or lectureIds list with the ArrayList constructor throws
            // NullPointerException, which ends the parse with -2.
            for (lecturer in ArrayList(agenda.lecturer)) {
                val lecturersListAll = Select.from(Lecturer::class.java)
                        .where(Condition.prop("lecturer_id").eq("${lecturer.lecturerId!!}"))
                        .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (lecturersListAll.isNotEmpty())
                    lecturer.id = lecturersListAll[0].id

                lecturer.setStillInDatabase(true)
                lecturer.cycleId = agenda.header.cycleId
                lecturer.save()

                val selectedSubgroups = ArrayList(lecturer.subgroupIds)
                val selectedLectureDatas = ArrayList(lecturer.lectureIds)


                LecturerSubgroupRelations.deleteAll(LecturerSubgroupRelations::class.java, "lecturer_id = ? AND cycle_id = ?",
                        "${lecturer.lecturerId!!}", "${agenda.header.cycleId}")
                for (subgroupId in selectedSubgroups) {
                    LecturerSubgroupRelations(lecturer.lecturerId, subgroupId, agenda.header.cycleId).save()
                }

                LecturerLectureDataRelations.deleteAll(LecturerLectureDataRelations::class.java, "lecturer_id = ? AND cycle_id = ?",
                        "${lecturer.lecturerId!!}", "${agenda.header.cycleId}")
                for (lectureId in selectedLectureDatas) {
                    LecturerLectureDataRelations(lecturer.lecturerId, lectureId, agenda.header.cycleId).save()
                }
            }
        }

        /**
         * Metoda zapisująca informacje o uczestnikach
         */
        private fun saveParticipants(agenda: Agenda) {
            // Participants are only upserted; their subgroup links are written by saveSubgroups.
            for (participant in ArrayList(agenda.participant)) {
                val participantsListAll = Select.from(Participant::class.java)
                        .where(Condition.prop("participant_id").eq("${participant.participantId}"))
                        .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (participantsListAll.isNotEmpty())
                    participant.id = participantsListAll[0].id

                participant.setStillInDatabase(true)
                participant.cycleId = agenda.header.cycleId
                participant.save()
            }
        }

        /**
         * Metoda zapisująca informacje o podgrupie
         */
        private fun saveSubgroups(agenda: Agenda) {
            // Upserts subgroups and, when participantIds is non-null, replaces that subgroup's
            // participant links; when it is null, the stored links stay as they are.
            for (subgroup in ArrayList(agenda.subgroup)) {
                val subgroupsListAll = Select.from(Subgroup::class.java)
                        .where(Condition.prop("subgroup_id").eq("${subgroup.subgroupId!!}"))
                        .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (subgroupsListAll.isNotEmpty())
                    subgroup.id = subgroupsListAll[0].id

                subgroup.setStillInDatabase(true)
                subgroup.cycleId = agenda.header.cycleId
                subgroup.save()

                if (subgroup.participantIds != null) {
                    val selectedParticipants = ArrayList(subgroup.participantIds)
                    //Kasowanie przypisanych obecnych uczestników
                    ParticipantSubgroupRelations.deleteAll(ParticipantSubgroupRelations::class.java, "subgroup_id = ? AND cycle_id = ?",
                            "${subgroup.subgroupId!!}", "${agenda.header.cycleId}")
                    for (participantId in selectedParticipants) {
                        ParticipantSubgroupRelations(participantId, subgroup.subgroupId, agenda.header.cycleId).save()
                    }
                }
            }
        }

        /**
         * Metoda zapisująca informacje o grupie
         */
        private fun saveGroups(agenda: Agenda) {
            // Unlike the other relation tables, which are replaced per entity, all subgroup-group
            // and parent-group links of the cycle are deleted once up front and rebuilt from every
            // group below.
            SubgroupGroupRelations.deleteAll(SubgroupGroupRelations::class.java, "cycle_id = ?", "${agenda.header.cycleId}")
            MainGroupParentRelations.deleteAll(MainGroupParentRelations::class.java, "cycle_id = ?", "${agenda.header.cycleId}")

            for (group in ArrayList(agenda.mainGroup)) {
                val groupsListAll = Select.from(MainGroup::class.java)
                        .where(Condition.prop("main_group_id").eq("${group.mainGroupId!!}"))
                        .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (groupsListAll.isNotEmpty())
                    group.id = groupsListAll[0].id

                group.setStillInDatabase(true)
                group.cycleId = agenda.header.cycleId
                group.save()

                // A group whose subgroupIds or parentsIds is null makes the ArrayList copy throw,
                // ending the parse with -2.
                val selectedSubgroups = ArrayList(group.subgroupIds)

                for (subgroupId in selectedSubgroups) {
                    SubgroupGroupRelations(group.mainGroupId, subgroupId, agenda.header.cycleId).save()
                }

                val selectedParentMainGroups = ArrayList(group.parentsIds)

                for (parentGroupId in selectedParentMainGroups) {
                    MainGroupParentRelations(group.mainGroupId, parentGroupId, agenda.header.cycleId).save()
                }
            }
        }

        /**
         * Metoda zapisująca informacje o pokojach
         */
        private fun saveRooms(agenda: Agenda) {
            // Rooms are matched by remote room id and cycle, then tied to their hotel by the
            // hotel's remote id.
            for (hotel in agenda.hotel) {
                for (room in ArrayList(hotel.room)) {
                    val roomListAll = Select.from(Room::class.java)
                            .where(Condition.prop("room_id").eq("${room.roomId}"))
                            .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                            .limit("1").list()

                    if (roomListAll.isNotEmpty())
                        room.id = roomListAll[0].id

                    room.hotelId = hotel.hotelId
                    room.setStillInDatabase(true)
                    room.cycleId = agenda.header.cycleId
                    room.save()
                }
            }
        }

        /**
         * Metoda zapisująca informacje o hotelach
         */
        private fun saveHotels(agenda: Agenda) {
            // Hotels are upserted before floors and rooms within each agenda.
            for (hotel in agenda.hotel) {
                val hotelListAll = Select.from(Hotel::class.java)
                        .where(Condition.prop("hotel_id").eq("${hotel.hotelId}"))
                        .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                        .limit("1").list()

                if (hotelListAll.isNotEmpty())
                    hotel.id = hotelListAll[0].id

                hotel.setStillInDatabase(true)
                hotel.cycleId = agenda.header.cycleId
                hotel.save()
            }
        }

        /**
         * Each cycle's header carries exactly one worker, which is upserted by worker id and
         * cycle; its subgroup ids are stored through setSubgroupsStringIds.
         */
        private fun saveWorker(agenda: Agenda) {
            val workerSelect = agenda.header.worker

            val workerListAll = Select.from(Worker::class.java)
                    .where(Condition.prop("worker_id").eq("${workerSelect.workerId}"))
                    .and(Condition.prop("cycle_id").eq("${agenda.header.cycleId}"))
                    .limit("1").list()

            if (workerListAll != null && workerListAll.isNotEmpty()) {
                workerSelect.id = workerListAll[0].id
            }

            workerSelect.setStillInDatabase(true)
            workerSelect.cycleId = agenda.header.cycleId
            workerSelect.setSubgroupsStringIds(agenda.header.worker.subgroupId)

            workerSelect.save()
        }

        /**
         * Upserts the cycle header; the version it stores is what updateNeeded compares on the
         * next call.
         */
        private fun saveHeader(agenda: Agenda) {
            val headResp = agenda.header
            val headerListAll = Select.from(Header::class.java)
                    .where(Condition.prop("cycle_id").eq("${headResp.cycleId}"))
                    .limit("1").list()

            if (headerListAll!!.isNotEmpty())
                headResp.id = headerListAll[0].id

            headResp.setStillInDatabase(true)
            headResp.save()
        }

        /**
         * Removes rows whose flag is still false, matched as "0", from the same seven tables that
         * setAllElementsAsOld flags. It runs only after a result of 1.
         */
        private fun deleteOldItems() {
            Day.deleteAll(Day::class.java, "still_in_database = ?", "0")
            Header.deleteAll(Header::class.java, "still_in_database = ?", "0")
            LectureData.deleteAll(LectureData::class.java, "still_in_database = ?", "0")
            Lecturer.deleteAll(Lecturer::class.java, "still_in_database = ?", "0")
            Room.deleteAll(Room::class.java, "still_in_database = ?", "0")
            Hotel.deleteAll(Hotel::class.java, "still_in_database = ?", "0")
            Worker.deleteAll(Worker::class.java, "still_in_database = ?", "0")
        }

        /**
         * Loads and re-saves every row of each table one by one, so its cost grows with the stored
         * data of all cycles, not just the received ones.
         */
        private fun setAllElementsAsOld() {
            for (day in Day.all(Day::class.java)) {
                day.setStillInDatabase(false)
                day.save()
            }

            for (header in Header.all(Header::class.java)) {
                header.setStillInDatabase(false)
                header.save()
            }

            for (lectureData in LectureData.all(LectureData::class.java)) {
                lectureData.setStillInDatabase(false)
                lectureData.save()
            }

            for (lecturer in Lecturer.all(Lecturer::class.java)) {
                lecturer.setStillInDatabase(false)
                lecturer.save()
            }

            for (room in Room.all(Room::class.java)) {
                room.setStillInDatabase(false)
                room.save()
            }

            for (hotel in Hotel.all(Hotel::class.java)) {
                hotel.setStillInDatabase(false)
                hotel.save()
            }

            for (worker in Worker.all(Worker::class.java)) {
                worker.setStillInDatabase(false)
                worker.save()
            }
        }

        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            // The published strings are always numeric literals, so toInt() does not fail here.
            callbackProgress.accept(values[0].toInt())
        }

        /**
         * Runs on the main thread. Only code 1 counts as success; null or any negative code is a
         * failure.
         */
        override fun onPostExecute(success: Int?) {
            super.onPostExecute(success)
            var result = false

            if (success != null) {
                if (success == 1) {
                    result = true
                }
            }

            if (!result) {
                Log.e("Agenda", "Nie udało się sparsować.")
            }

            saveTime("Zakonczenie parsowania")
            // Deletion happens only on success, so after a failed parse the rows flagged old stay
            // in the tables.
            if (result) {
                deleteOldItems()
            }

            try {
                // Updates every stored header, not only the received cycles: each gets the success
                // flag of this run, is marked published and gets a new update date. After a
                // failure every cycle therefore fails the success check in updateNeeded and is
                // reparsed next time. Exceptions in this loop are printed and ignored.
                for (header in Header.all(Header::class.java)) {
                    header.setSuccess(result)
                    header.setIsPublished(true)
                    header.updateLastUpdateDate()
                    header.save()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The synchronisation flag on the application is reset only on success; the error path
            // leaves it unchanged.
            if (result) {
                callbackSuccess.accept(true)
                app.setApiSynchronizeRun(false)
            } else {
                Log.d("Agenda", "Database save error with code: $success")
                callbackError.accept(Throwable("Błąd parsowania danych."))
            }
        }
    }

    /**
     * Background saver for news items, using the same mark-and-sweep flag and result codes as the
     * cycles task but with no version check, so every call rewrites all received news.
     */
    private class ParseAdvertismentJsonAsyncTask(cons1: Consumer<Boolean>,
                                                 cons2: Consumer<Throwable>) :
            AsyncTask<News, String, Int>() {
        val app: MyApplication

        init {
            app = MyApplication.getInstance()
        }

        val callbackSuccess: Consumer<Boolean> = cons1
        val callbackError: Consumer<Throwable> = cons2

        override fun doInBackground(vararg newsEntities: News): Int? {
            try {
                // Flags every stored News row old, whatever its cycle, so on success any news
                // missing from this response is deleted.
                setAllElementsAsOld()
                for (news in newsEntities)
                    saveNews(news)
                return 1
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
                return -2
            } catch (ex: JsonParseException) {
                ex.printStackTrace()
                return -3
            } catch (ex: JsonMappingException) {
                ex.printStackTrace()
                return -4
            } catch (ex: IOException) {
                ex.printStackTrace()
                return -5
            }
        }

        private fun setAllElementsAsOld() {
            for (news in News.all(News::class.java)) {
                news.setStillInDatabase(false)
                news.save()
            }
        }

        private fun saveNews(advert: News) {
            val advertListAll = Select.from(News::class.java)
                    .where(Condition.prop("news_id").eq("${advert.newsId}"))
                    .and(Condition.prop("cycle_id").eq("${advert.cycleId}"))
                    .limit("1").list()

            // An existing row keeps its stored read status across updates; a newly seen item
            // starts with read status 2.
            if (advertListAll.isNotEmpty()) {
                advert.id = advertListAll[0].id
                advert.setReadStatus(advertListAll[0].readStatus)
            } else {
                advert.setReadStatus(2)
            }

            val image = advert.image

            // Image download errors are printed and ignored, so the news row is still saved
            // without the file.
            if (!image.isNullOrEmpty()) {
                try {
                    val path = Environment.getExternalStorageDirectory().toString() + "/files/"
                    val file = File(path)
                    val fullPath = file.absoluteFile.toString() + "/" + Utils.getFileName(image)

                    if (!File(fullPath).exists()) {
                        ApiUsage.getFileFromUrlSynchronous(image)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            advert.setStillInDatabase(true)
            advert.save()
        }

        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
        }

        /**
         * Only code 1 triggers the sweep and the success callback; otherwise the error carries the
         * code, for example "Database save error with code: -2".
         */
        override fun onPostExecute(success: Int?) {
            super.onPostExecute(success)
            var result = false

            if (success != null) {
                if (success == 1) {
                    result = true
                }
            }

            if (!result) {
                Log.e("Agenda", "Nie udało się sparsować newsów.")
            }

            if (result) {
                deleteOldItems()
            }

            if (result) {
                callbackSuccess.accept(true)
            } else {
                val thr = Throwable("Database save error with code: $success")
                callbackError.accept(thr)
            }
        }

        private fun deleteOldItems() {
            News.deleteAll(News::class.java, "still_in_database = ?", "0")
        }
    }
}
