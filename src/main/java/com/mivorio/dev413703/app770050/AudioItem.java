/*
 * A Parcelable around one uri string; writeToParcel and createFromParcel handle that single field
 * in the same order, and a null uri comes back as null.
 */
package com.mivorio.dev413703.app770050;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the audio service was playing, as its Paused broadcast carries it.
 */
public final class AudioItem implements Parcelable {
	final String uri;

	public AudioItem(String uri) {
		this.uri = uri;
	}

	@Override
	public int describeContents() {
		// 0, because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in.readString());
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
