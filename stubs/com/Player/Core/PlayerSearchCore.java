/*
 * Stand-in for the vendor player SDK's record search (com.Player.Core.PlayerSearchCore). The real
 * SDK is not available. It searches the recordings that the platform's data (see PlayerClient)
 * holds for a camera.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

import java.util.LinkedList;

public class PlayerSearchCore {

	/** File type that matches recordings of every type. */
	public static int NPC_D_MON_REC_FILE_TYPE_ALL = 0xff;

	private final LinkedList<TVideoFile> found = new LinkedList<TVideoFile>();

	public PlayerSearchCore(Context context) {
	}

	/**
	 * Queues the recordings of the camera devId that overlap start to end, of type fileType (or
	 * any type), oldest first. Returns 1, or -1 for an unknown or offline camera.
	 */
	public synchronized int SearchRecFileEx(String devId, Date_Time start, Date_Time end,
			int fileType) {
		found.clear();
		PlayerClient.Node cam = PlayerClient.camera(devId);
		if (cam == null || !cam.info.bOnline) {
			return -1;
		}
		long from = PlayerClient.millis(start.year, start.month, start.day, start.hour,
				start.minute, start.second);
		long to = PlayerClient.millis(end.year, end.month, end.day, end.hour, end.minute,
				end.second);
		synchronized (PlayerClient.LOCK) {
			for (PlayerClient.Recording rec : cam.recordings) {
				if (rec.end > from && rec.start < to
						&& (fileType == NPC_D_MON_REC_FILE_TYPE_ALL || fileType == rec.type)) {
					found.add(PlayerClient.videoFile(rec, cam.info.iChNo));
				}
			}
		}
		return 1;
	}

	/** The next recording found, or null when there is none left. */
	public synchronized TVideoFile GetNextRecFile() {
		return found.poll();
	}

	public synchronized void Release() {
		found.clear();
	}
}
