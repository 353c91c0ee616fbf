/*
 * Room queries on the HistoryMessage table: every row, the rows of one type such as "Wh" or "SMS",
 * a single insert, and a delete that Room matches by primary key.
 */
package direct.messages.easy.databaseHelper;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import direct.messages.easy.model.HistoryMessage;

import java.util.List;

@Dao
public interface MessageDao {
    @Query("SELECT * FROM HistoryMessage")
    List<HistoryMessage> getAll();

    @Query("SELECT * FROM HistoryMessage WHERE type = :type")
    List<HistoryMessage> loadByType(String type);

    @Insert
    void insert(HistoryMessage historyMessage);

    @Delete
    void delete(HistoryMessage historyMessage);
}
