/*
 * Parcelable carrier for a success flag, an integer code and an optional Parcelable payload, with
 * chaining setters for code and data.
 */
package com.lanrilor.core.task;

import android.os.Parcel;
import android.os.Parcelable;

public final class TaskResult implements Parcelable {

  public static final Creator<TaskResult> CREATOR =
      new Creator<TaskResult>() {
        @Override
        public TaskResult createFromParcel(Parcel source) {
          return new TaskResult(source);
        }

        @Override
        public TaskResult[] newArray(int size) {
          return new TaskResult[size];
        }
      };

  private int code;
  private Object data;
  private boolean success;

  public TaskResult() {}

  protected TaskResult(Parcel in) {
    success = in.readInt() == 1;
    code = in.readInt();
    // Fields are read in the order writeToParcel writes them: success, code, data. The payload's
    // class is resolved with this class's loader.
    data = in.readParcelable(TaskResult.class.getClassLoader());
  }

  public Object getData() {
    return data;
  }

  public int getCode() {
    return code;
  }

  public boolean getSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public TaskResult setData(Object data) {
    this.data = data;
    return this;
  }

  public TaskResult setCode(int code) {
    this.code = code;
    return this;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(success ? 1 : 0);
    dest.writeInt(code);
    // data must be null or Parcelable, because any other object fails this cast with
    // ClassCastException.
    dest.writeParcelable((Parcelable) data, flags);
  }
}
