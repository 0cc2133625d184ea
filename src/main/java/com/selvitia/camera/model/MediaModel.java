/*
 * Holds the metadata for one camera media file along with UI state such as selection and download
 * progress. Several setters also fill in other fields. setName works out the local save path and
 * sets the downloaded flag if that file exists. setPath sets the type from the file extension, and
 * for the model "LYCamera" it also sets the thumbnail URL, so setModel has to be called first.
 * setTime fills both time and dateTime. writeToParcel and the Parcel constructor handle 24 values
 * in one fixed order.
 */
package com.selvitia.camera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.StrUtils;

import java.io.File;

/**
 * One camera media file; equality is by fpath, and natural ordering is newest date first.
 */
public class MediaModel implements Comparable<MediaModel>, Parcelable {
  public static final String FINISH = "get_file_finish";
  /**
   * This query suffix is added to a file URL to make the thumbnail URL in setPath and getThumbUrl.
   */
  public static final String THUMBCMD = "?custom=1&cmd=4001";
  /**
   * This is a separate flag from isSelect; each has its own accessors and both are written to the
   * Parcel.
   */
  private boolean selected;
  private String model;
  private long date;
  public static final int TYPE_IMAGE = 0;
  public static final int TYPE_VIDEO = 1;
  public static final int TYPE_AUDIO = 2;
  private String name;
  private String fpath;
  private String size;
  private String timecode;
  private String attr;
  private String time;
  private boolean isSelect;
  private boolean downloading = false;
  private boolean isDown = false;
  private String localPath;
  /**
   * Stays TYPE_IMAGE until setPath or setType changes it.
   */
  private int type = TYPE_IMAGE;
  private String thumbUrl;
  private boolean isAmba;
  private int downProgress;
  private int progress;
  private String path;
  private String onLinePath;
  private String tempFilePath;
  private long sj8FileSize;
  private Boolean sj8IsGetThumb = false;
  /**
   * Set only by setTime or when read from a Parcel, and read by getDateTimeCode.
   */
  private String dateTime;

  public MediaModel() {

  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public long getDate() {
    return date;
  }

  public void setDate(long date) {
    this.date = date;
  }

  public String getDateTime() {
    return dateTime;
  }

  public boolean isAmba() {
    return isAmba;
  }

  public void setAmba(boolean amba) {
    isAmba = amba;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public boolean isVideo() {
    return type == TYPE_VIDEO;
  }

  public boolean isImage() {
    return type == TYPE_IMAGE;
  }

  public boolean isDown() {
    return isDown;
  }

  public void setDown(boolean down) {
    isDown = down;
  }

  public Boolean getSj8IsGetThumb() {
    return sj8IsGetThumb;
  }

  public void setSj8IsGetThumb(Boolean sj8IsGetThumb) {
    this.sj8IsGetThumb = sj8IsGetThumb;
  }

  public String getOnLinePath() {
    return onLinePath;
  }

  public void setOnLinePath(String onLinePath) {
    this.onLinePath = onLinePath;
  }

  public String getTempFilePath() {
    return tempFilePath;
  }

  public void setTempFilePath(String tempFilePath) {
    this.tempFilePath = tempFilePath;
  }

  public long getSj8FileSize() {
    return sj8FileSize;
  }

  public void setSj8FileSize(long sj8FileSize) {
    this.sj8FileSize = sj8FileSize;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setDownloading(boolean downloading) {
    this.downloading = downloading;
  }

  public boolean getDownloadState() {
    return this.downloading;
  }

  public void setDownProgress(int downProgress) {
    this.downProgress = downProgress;
  }

  public int getDownProgress() {
    return this.downProgress;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    if (!TextUtils.isEmpty(time)) {
      // The full date and time, with slashes turned into dashes, is kept for getDateTimeCode; time
      // itself keeps only the date part. For example "2020/01/02 10:00:00" gives time
      // "2020-01-02".
      dateTime = time.replace("/", "-");
    }
    // Keeps only the first space-separated part, the date, which is then changed to dashes and
    // trimmed.
    String[] split = time.split(" ");
    if (split.length >= 1) {
      this.time = split[0];
    } else {
      this.time = time;
    }
    this.time = this.time.replace("/", "-");
    if (this.time != null) {
      this.time = this.time.trim();
    }
  }

  public void setTimeFromName() {
    // Removes underscores from the name and reads its first 14 characters as yyyyMMddHHmmss. For
    // example "20200102_100000.MP4" gives "20200102100000". A name of 15 characters or fewer, or
    // one that fails to parse, leaves date at 0. In every case time is formatted from the same
    // millisecond value.
    long nameDate = 0;
    try {
      if (!TextUtils.isEmpty(name) && name.length() > 15) {
        String stamp = name.replace("_", "").substring(0, 14);
        nameDate = StrUtils.stringToTime(stamp, "yyyyMMddHHmmss");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    setDate(nameDate);
    this.time = StrUtils.toStrDateMillis(nameDate);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // Trims the name, then sets the local path to the media folder plus the lowercase file name
    // with ".mov" changed to ".mp4". For example "DCIM/A.MOV" gives ".../a.mp4". If that file is
    // already there, the model is marked as downloaded.
    this.name = name;
    if (this.name != null) {
      this.name = this.name.trim();
    }
    String fileName = new File(name).getName();
    String localpath = FileUtils.getMediaPath() + File.separator + fileName.toLowerCase().replace(".mov", ".mp4");
    setLocalPath(localpath);
    if (FileUtils.isFileExist(localpath)) {
      setDown(true);
    }
  }

  public String getFpath() {
    return fpath;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
    // The type comes from the text after the last dot. ".mp4" or ".mov" in any letter case means
    // video, and anything else means image.
    String extension = path.substring(path.lastIndexOf("."), path.length());
    if (extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".mov")) {
      setType(TYPE_VIDEO);
    } else {
      setType(TYPE_IMAGE);
    }
    if (TextUtils.equals(getModel(), "LYCamera")) {
      setThumbUrl(path + THUMBCMD);
    }
  }

  public String getThumbUrl() {
    // For Amba files the stored thumbUrl is returned; otherwise a URL is built from fpath and
    // THUMBCMD on every call.
    return isAmba ? thumbUrl : getFpath() + THUMBCMD;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public String getFileSize() {
    // A null or non-numeric size is caught and treated as 0 before it is formatted.
    long fileSize = 0;
    try {
      fileSize = Long.parseLong(size);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return FileUtils.parseFileSize(fileSize);
  }

  public void setFpath(String fpath, boolean pre, boolean thumb) {
    // path receives the trimmed value, while fpath keeps the value exactly as given.
    this.path = fpath;
    if (this.path != null) {
      this.path = this.path.trim();
    }
    if (pre) {
      this.fpath = fpath;
    } else {
      this.fpath = fpath;
    }
  }

  public String getSize() {
    return size;
  }

  public void setSize(String size) {
    this.size = size;
    if (this.size != null) {
      this.size = this.size.trim();
    }
  }

  public long getTimecode() {
    // Parses the date-only time string.
    return StrUtils.stringToTime(time);
  }

  public long getDateTimeCode() {
    // Parses dateTime, which has the form "2020-01-02 10:00:00".
    return StrUtils.stringToTime(dateTime, "yyyy-MM-dd HH:mm:ss");
  }

  public void setTimecode(String timecode) {
    this.timecode = timecode;
  }

  public String getAttr() {
    return attr;
  }

  public void setAttr(String attr) {
    this.attr = attr;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof MediaModel) {
      // Two models with a null fpath count as equal, because TextUtils.equals treats null and null
      // as equal.
      return TextUtils.equals(((MediaModel) obj).getFpath(), getFpath());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // This matches equals: it uses only fpath, and a null fpath gives 0.
    return fpath == null ? 0 : fpath.hashCode();
  }

  @Override
  public int compareTo(MediaModel o) {
    // Newer dates sort first; equal dates sort by fpath, the later first, which on cameras that
    // name their files in time order is again the newest first.
    int byDate = Long.compare(o.getDate(), this.date);
    // String.valueOf turns a null fpath into "null", so comparing never throws.
    return byDate != 0 ? byDate : String.valueOf(o.getFpath()).compareTo(String.valueOf(fpath));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.fpath);
    dest.writeString(this.size);
    dest.writeString(this.timecode);
    dest.writeString(this.attr);
    dest.writeString(this.time);
    dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    dest.writeByte(this.downloading ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isDown ? (byte) 1 : (byte) 0);
    dest.writeInt(this.type);
    dest.writeString(this.thumbUrl);
    dest.writeByte(this.isAmba ? (byte) 1 : (byte) 0);
    dest.writeInt(this.downProgress);
    dest.writeInt(this.progress);
    dest.writeString(this.path);
    dest.writeString(this.onLinePath);
    dest.writeString(this.tempFilePath);
    dest.writeLong(this.sj8FileSize);
    dest.writeByte(this.sj8IsGetThumb ? (byte) 1 : (byte) 0);
    dest.writeString(this.localPath);
    dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    dest.writeString(this.model);
    dest.writeLong(this.date);
    dest.writeString(this.dateTime);
  }

  /**
   * Reads the values back in the order writeToParcel wrote them; any nonzero byte means true.
   */
  protected MediaModel(Parcel in) {
    this.name = in.readString();
    this.fpath = in.readString();
    this.size = in.readString();
    this.timecode = in.readString();
    this.attr = in.readString();
    this.time = in.readString();
    this.isSelect = in.readByte() != 0;
    this.downloading = in.readByte() != 0;
    this.isDown = in.readByte() != 0;
    this.type = in.readInt();
    this.thumbUrl = in.readString();
    this.isAmba = in.readByte() != 0;
    this.downProgress = in.readInt();
    this.progress = in.readInt();
    this.path = in.readString();
    this.onLinePath = in.readString();
    this.tempFilePath = in.readString();
    this.sj8FileSize = in.readLong();
    this.sj8IsGetThumb = in.readByte() != 0;
    this.localPath = in.readString();
    this.selected = in.readByte() != 0;
    this.model = in.readString();
    this.date = in.readLong();
    this.dateTime = in.readString();
  }

  public static final Parcelable.Creator<MediaModel> CREATOR = new Parcelable.Creator<MediaModel>() {
    @Override
    public MediaModel createFromParcel(Parcel source) {
      return new MediaModel(source);
    }

    @Override
    public MediaModel[] newArray(int size) {
      return new MediaModel[size];
    }
  };
}
