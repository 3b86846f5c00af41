package com.utils;

import com.Player.Core.PlayerClient;

/**
 * Turns the client's local log writing on and runs until isRun is cleared. Turning the writing
 * off is left to the code that clears isRun (AcMain), because a new log thread may already run.
 */
public class WriteLogThread extends Thread {

	public static volatile boolean isRun = false;
	private PlayerClient playerClient;

	public WriteLogThread(PlayerClient playerClient) {
		this.playerClient = playerClient;
	}

	@Override
	public void run() {
		isRun = true;
		playerClient.setWriteLocal(true);
		while (isRun) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
