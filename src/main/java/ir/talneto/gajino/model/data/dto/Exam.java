/*
 * Holds an online exam's server fields and lets Android pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor work as a pair: the constructor reads the
 * fields back in exactly the order they were written, and CREATOR hands that constructor to the
 * framework. isDone combines the registration flag with examStatus.
 */
package ir.talneto.gajino.model.data.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An online exam. Dates are "yyyy-MM-dd'T'HH:mm:ss" strings; timeToStartExam is a
 * "[d.]hh:mm:ss[.fff]" span. examMediaGroupId is null when the exam has no solution videos.
 * Java callers read isRegistered both as a field and through isRegistered().
 */
public class Exam implements Parcelable {

    public int id;
    public int vendorId;
    public int examStatus;
    public Integer examMediaGroupId;
    public String name;
    public String happeningFromDate;
    public String happeningToDate;
    public String happeningFromTime;
    public String happeningToTime;
    public String formattedHappeningFromDate;
    public String timeToStartExam;
    public String generalQuestionCountStrnig;
    public String specificQuestionCountString;
    public boolean isRegistered;
    public boolean hasContinue;
    public boolean isFree;

    public int getExamStatus() {
        return examStatus;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    /**
     * True when the user took part and the results are out: registered, with status 4 or 5 (the
     * same test the final result screen uses before offering the report).
     */
    public boolean isDone() {
        return isRegistered && (examStatus == 4 || examStatus == 5);
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format. Each value here must be read back at the same position in
        // Exam(Parcel), or every later field gets a shifted value.
        dest.writeInt(id);
        dest.writeInt(vendorId);
        dest.writeInt(examStatus);
        // writeValue records a type tag, so a null group id survives the round trip, which
        // writeInt could not do.
        dest.writeValue(examMediaGroupId);
        dest.writeString(name);
        dest.writeString(happeningFromDate);
        dest.writeString(happeningToDate);
        dest.writeString(happeningFromTime);
        dest.writeString(happeningToTime);
        dest.writeString(formattedHappeningFromDate);
        dest.writeString(timeToStartExam);
        dest.writeString(generalQuestionCountStrnig);
        dest.writeString(specificQuestionCountString);
        // Each flag becomes one byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (isRegistered ? 1 : 0));
        dest.writeByte((byte) (hasContinue ? 1 : 0));
        dest.writeByte((byte) (isFree ? 1 : 0));
    }

    /**
     * CREATOR calls this to rebuild an exam from a parcel.
     */
    protected Exam(Parcel in) {
        id = in.readInt();
        vendorId = in.readInt();
        examStatus = in.readInt();
        // Integer's class loader is enough because the value is a boxed Integer or null.
        examMediaGroupId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        happeningFromDate = in.readString();
        happeningToDate = in.readString();
        happeningFromTime = in.readString();
        happeningToTime = in.readString();
        formattedHappeningFromDate = in.readString();
        timeToStartExam = in.readString();
        generalQuestionCountStrnig = in.readString();
        specificQuestionCountString = in.readString();
        isRegistered = in.readByte() != 0;
        hasContinue = in.readByte() != 0;
        isFree = in.readByte() != 0;
    }

    public static final Creator<Exam> CREATOR = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel in) {
            return new Exam(in);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };
}
