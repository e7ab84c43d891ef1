/*
 * Models one news entry from the agenda feed and its Sugar ORM row. Here, unlike in the other
 * records, cycleId carries @JsonProperty and is read from and written to the key "cycleId". The
 * server id is an int mapped from "id", and tittle is mapped from "title". readStatus, wyswietlone
 * and stillInDatabase are excluded from JSON and live only in the local row. The static find and
 * listAll filter on cycle_id using the loaded agenda code, while all returns rows of every cycle.
 */
package pl.solsano.agenda.objects;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.utils.MyApplication;

    public class News extends SugarRecord {

     public News(){}

    @JsonProperty("cycleId")
    private Long cycleId;

    public Long getCycleId() {
        return cycleId;
    }

    public void setCycleId(Long id) {
        this.cycleId = id;
    }

     /**
      * Does not set cycleId, so a News built here stays out of find and listAll results unless
      * setCycleId is called before saving.
      */
     public News(int _id, String _tittle, String _image , String _message, String _date_from, String _date_to){

         this.newsId = _id;
         this.tittle = _tittle;
         this.image= _image;
         this.message=_message;
         this.dateFrom= _date_from;
         this.dateTo=_date_to;
     }



        @JsonIgnore
        private boolean stillInDatabase=true;

        @JsonIgnore
        @Ignore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        @JsonProperty("id")
        private int newsId;
        /**
         * Sugar derives the column from the field name tittle, while JSON reads and writes the
         * value as title.
         */
        @JsonProperty("title")
        private String tittle;
        @JsonProperty("image")
        private String image;
        @JsonProperty("message")
        private String message;
        @JsonProperty("date_from")
        private String dateFrom;
        @JsonProperty("date_to")
        private String dateTo;

        @JsonIgnore
        private boolean wyswietlone;

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        @JsonIgnore
        private int readStatus;

        public int getNewsId() {
            return newsId;
        }

        public void setNewsId(int newsId) {
            this.newsId = newsId;
        }

        public String getTittle() {
            return tittle;
        }

        public void setTittle(String tittle) {
            this.tittle = tittle;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public void setDateFrom(String dateFrom) {
            this.dateFrom = dateFrom;
        }

        public String getDateTo() {
            return dateTo;
        }

        public void setDateTo(String dateTo) {
            this.dateTo = dateTo;
        }

        public boolean isWyswietlone() {
            return wyswietlone;
        }

        public void setWyswietlone(boolean wyswietlone) {
            this.wyswietlone = wyswietlone;
        }

        public boolean isStillInDatabase() {
            return stillInDatabase;
        }

        public void setStillInDatabase(boolean stillInDatabase) {
            this.stillInDatabase = stillInDatabase;
        }

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }
        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

        /**
         * Applies the same cycle filter as the other records. For example, ("news_id = ?", "4")
         * runs "news_id = ? and cycle_id = ?" with args ["4", code]. An empty condition would
         * produce invalid SQL.
         */
        public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
            String[] newArgs = new String[whereArgs.length + 1];
            System.arraycopy(whereArgs, 0, newArgs, 0, whereArgs.length);
            newArgs[whereArgs.length] = "" + MyApplication.getLoadedAgendaCode();
            return find(type, whereClause + " and cycle_id = ?", newArgs, null, null, null);
        }

        public static <T> List<T> listAll(Class<T> type) {
            String whereClause = "cycle_id = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = "" + MyApplication.getLoadedAgendaCode();
            return find(type, whereClause, whereArgs, null, null, null);
        }

        /**
         * Reads every row regardless of cycle.
         */
        public static <T> List<T> all(Class<T> type) {
            return find(type, null, null, null, null, null);
        }



}
