package com.jalbedor.sdk;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a serializable lookup from an integer ad type to an id string, plus a separate app id
 * string. Both package-private accessors swallow any exception, so a failed lookup returns null,
 * the same as a missing key.
 */
public class AdLids implements Serializable {
	private Map<Integer, String> mapOid;
	private String smAppId;

	@SuppressLint("UseSparseArrays")
	public AdLids() {
		// No assignment has run before this check, so it always passes on construction; a
		// deserialized instance restores its map from the stream instead.
		if (mapOid == null) {
			mapOid = new HashMap<Integer, String>();
		}
	}

	String getLid(int adType) {
		String lid = null;
		try {
			lid = mapOid.get(adType);
		} catch (Exception e) {
		}
		return lid;
	}

	public String getSmAppId() {
		return smAppId;
	}

	void putLid(int adType, String id) {
		try {
			mapOid.put(adType, id);
		} catch (Exception e) {
		}
	}

	public void setSmAppId(String smAppId) {
		this.smAppId = smAppId;
	}
}
