package direct.messages.easy.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One launched chat or SMS: the number, the message, the type ("Wh" or "SMS") and the day it was
 * saved (dd-MMM-yyyy).
 */
@Entity
public class HistoryMessage {
    /**
     * Left at 0 before insert so that Room assigns the id. Delete finds the row by this key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    private String phoneNo;
    private String message;
    private String type;
    private String date;

    /**
     * No id is set here, so a row built this way is new until it is inserted.
     */
    public HistoryMessage(String phoneNo, String message, String type, String date) {
        this.phoneNo = phoneNo;
        this.message = message;
        this.type = type;
        this.date = date;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
