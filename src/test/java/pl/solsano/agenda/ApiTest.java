/*
 * Calls the ApiUsage requests against StubServer and checks their parsed answers, then exercises
 * the Room DAOs of AppDatabase with models taken from a fetched cycle. The cycle helper passes one
 * AtomicReference as both the success and the failure callback, so whichever answer arrives first
 * is returned, and StubServer.idleUntil polls until it is set. Both tests depend on the cycle with
 * id 1 that StubServer serves; the database test reuses its header, hotel, day, group and activity
 * objects as rows.
 */
package pl.solsano.agenda;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import pl.solsano.agenda.retrofit.ApiUsage;
import pl.solsano.agenda.retrofit.database.AppDatabase;
import pl.solsano.agenda.retrofit.model.ApiAdvertisement;
import pl.solsano.agenda.retrofit.model.ApiCycle;
import pl.solsano.agenda.retrofit.model.ApiDay;
import pl.solsano.agenda.retrofit.model.ApiHotel;
import pl.solsano.agenda.retrofit.responses.ResponseGetAdvertisementById;
import pl.solsano.agenda.retrofit.responses.ResponseGetCycleById;
import pl.solsano.bluesystemlogs.data.database.interfaces.BaseDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 18 and 19: the public API calls and the local Room cache of their models. */
public class ApiTest extends AgendaTestCase {

    /**
     * Blank strings go in for the first three arguments. The answer is cast to
     * ResponseGetCycleById, so a failure object handed to the shared callback surfaces as a
     * ClassCastException, and a timeout returns null.
     */
    private ResponseGetCycleById cycle(int id) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiUsage.Companion.getCycleById("", "", "", id, answer::set, answer::set);
        StubServer.idleUntil(() -> answer.get() != null, 10000);
        return (ResponseGetCycleById) answer.get();
    }

    @Test
    public void cycleAdvertisementAndFileAreFetchedById() throws Exception {
        ApiCycle cycle = cycle(1).getData();
        assertEquals("Kongres wiosenny", cycle.getHeader().getName());
        assertEquals(2, cycle.getHotel().get(0).getFloors().size());
        assertEquals(3, cycle.getLecture().getDay().size());
        assertEquals("1, 2", cycle.getLecture().getDay().get(0).getActivities().get(0).getGroupIdsString());
        // An unknown id still yields a ResponseGetCycleById, whose success field reads 0, rather
        // than reaching the failure callback.
        assertEquals(Long.valueOf(0), cycle(99).getSuccess());

        AtomicReference<Object> advert = new AtomicReference<>();
        ApiUsage.Companion.getAdvertisementsById("", "", "", 1, advert::set, advert::set);
        StubServer.idleUntil(() -> advert.get() != null, 10000);
        assertEquals("Zmiana sali", ((ResponseGetAdvertisementById) advert.get()).getData().getTitle());

        // The download of the first hotel's map is expected at files/hotel1.svg under external
        // storage.
        File map = new File(Environment.getExternalStorageDirectory(), "files/hotel1.svg");
        ApiUsage.Companion.getFileFromUrl(cycle.getHotel().get(0).getMap());
        // Written off the main thread: the main looper is not run while waiting.
        for (long end = System.currentTimeMillis() + 10000; map.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(map.length() > 0);
    }

    /**
     * Inserts one item and expects exactly one row (a non-positive insert id maps to -1 so the
     * check fails), updates it, deletes the row read back from getAll and expects the table empty
     * again, so each table must start empty.
     */
    private static <T> void assertStored(BaseDao<T> dao, java.util.function.Supplier<java.util.List<T>> all, T item) {
        assertEquals(1, dao.insert(item) > 0 ? all.get().size() : -1);
        dao.update(item);
        assertEquals(1, dao.delete(all.get().get(0)));
        assertEquals(0, all.get().size());
    }

    @Test
    public void everyModelIsStoredUpdatedAndDeletedInTheLocalCache() throws Exception {
        ApiCycle cycle = cycle(1).getData();
        AppDatabase db = AppDatabase.Companion.getInstance(app);
        ApiHotel hotel = cycle.getHotel().get(0);
        ApiDay day = cycle.getLecture().getDay().get(0);

        // The id Room returns is written back with setDbId before update, so the update targets
        // the row just inserted.
        long id = db.getApiCycleHeaderDao().insert(cycle.getHeader());
        cycle.getHeader().setDbId(id);
        cycle.getHeader().setName("Zmieniony");
        db.getApiCycleHeaderDao().update(cycle.getHeader());
        assertEquals("Zmieniony", db.getApiCycleHeaderDao().getAll().get(0).getName());

        assertStored(db.getApiHotelDao(), db.getApiHotelDao()::getAll, hotel);
        assertStored(db.getApiFloorDao(), db.getApiFloorDao()::getAll, hotel.getFloors().get(0));
        assertStored(db.getApiRoomDao(), db.getApiRoomDao()::getAll, hotel.getRoom().get(0));
        assertStored(db.getApiGroupDao(), db.getApiGroupDao()::getAll, cycle.getGroup().get(0));
        assertStored(db.getApiSubgroupDao(), db.getApiSubgroupDao()::getAll, cycle.getSubgroup().get(0));
        assertStored(db.getApiDayDao(), db.getApiDayDao()::getAll, day);
        assertStored(db.getApiActivityDao(), db.getApiActivityDao()::getAll, day.getActivities().get(0));
        assertStored(db.getApiAdvertisementDao(), db.getApiAdvertisementDao()::getAll, new ApiAdvertisement());
        // The varargs insert returns one id per argument, three here, even though the first group
        // is passed twice.
        assertEquals(3, db.getApiGroupDao().insert(cycle.getGroup().get(0), cycle.getGroup().get(1), cycle.getGroup().get(0)).size());
        // The stored group's subgroup ids read back joined as "1, 2".
        assertEquals("1, 2", db.getApiGroupDao().getAll().get(0).getSubgroupIdsString());
    }
}
