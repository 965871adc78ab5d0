/*
 * Chooses among several configured dialog backends by weight and falls back to a different backend
 * when the chosen one refuses. The constructor reads backend.0, backend.1 and so on; each name
 * with a positive weight goes into backendNames once and into weightedBackends as many times as
 * its weight, and weightedBackends is then shuffled. checkShowDialog walks the shuffled list in a
 * circle and leaves the accepting backend in currentBackend. requestDialog and
 * sendDialogButtonPressed then use that backend, so button presses go to the backend chosen last.
 */
package com.hg.framework;

import com.hg.framework.manager.DialogBackend;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A DialogBackend implementation that wraps different backends configured
 * in a meta dialog backend.
 * 
 */
public class DialogBackendMetaConfig implements DialogBackend {

	/**the index of the next (best candiate for) backend used to show the dialog*/
	private int nextIndex = 0;
	/**
	 * Capped at 2 and at the number of distinct backends; it stays 0 for an empty config or when
	 * no weight is positive, and checkShowDialog then returns false at once.
	 */
	private int attemptsPerRequest = 0;
	
	private ArrayList backendNames = new ArrayList();
	private ArrayList weightedBackends = new ArrayList();

	private String currentBackend;

	/**
	 * Creates a new DialogBackendMetaConfig.
	 * @param dialogBackendId
	 * @param currentConfig
	 */
	public DialogBackendMetaConfig(String dialogBackendId, HashMap currentConfig) {
		String dialog = FrameworkWrapper.getStringProperty("backend.0", currentConfig, null);
		int index = 0;
		// Reading stops at the first missing index, so with backend.0 and backend.2 but no
		// backend.1 only backend.0 is read. With weights A=3 and B=1 the list becomes four slots,
		// three of them A.
		while (dialog != null) {
			String weightString = dialog + ".weight";
			int weight = FrameworkWrapper.getIntegerProperty(weightString, currentConfig, 0);
			if (weight > 0) {
				this.backendNames.add(dialog);
				for (int i = 0; i < weight; i++) {
					weightedBackends.add(dialog);
				}
			}
			index += 1;
			dialog = FrameworkWrapper.getStringProperty("backend." + index, currentConfig, null);
		}
		this.nextIndex = 0;
		if (!currentConfig.isEmpty() && !this.weightedBackends.isEmpty()) {
			Collections.shuffle(this.weightedBackends);
			this.currentBackend = (String)(this.weightedBackends.get(nextIndex));
			this.attemptsPerRequest = 2;
			if (this.attemptsPerRequest > this.backendNames.size()) {
				this.attemptsPerRequest = this.backendNames.size();
			}
		}
	}
	
	@Override
	public boolean checkShowDialog(DialogRequestType request) {
		int remainingAttempts = this.attemptsPerRequest;
		ArrayList usedBackends = new ArrayList();
		// Names already refused are skipped without using up an attempt; because attempts never
		// exceed the number of distinct names, each attempt finds a new name within one lap of the
		// list.
		while (remainingAttempts > 0) {
			this.currentBackend = (String)this.weightedBackends.get(this.nextIndex);
			this.nextIndex += 1;
			if (this.nextIndex >= this.weightedBackends.size()) {
				this.nextIndex = 0;
			}
			if (usedBackends.contains(this.currentBackend)) {
				continue;
			}
			remainingAttempts -= 1;
			if (DialogManager.checkShowDialog(this.currentBackend, request.ordinal())) {
				return true;
			} else {
				usedBackends.add(this.currentBackend);
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		this.backendNames.clear();
		this.weightedBackends.clear();
		// The lists are nulled, so no other method may be called after dispose.
		this.backendNames = null;
		this.weightedBackends = null;
	}

	@Override
	public void init() {
		for (Iterator it = this.backendNames.iterator(); it.hasNext();) {
			String id = (String)it.next();
			DialogManager.init(id);
		}
	}

	@Override
	public boolean requestDialog(DialogRequestType request) {
		if (this.checkShowDialog(request)) {
			return DialogManager.requestDialog(this.currentBackend, request.ordinal());
		} else {
			return false;
		}
	}

	@Override
	public void sendDialogButtonPressed(int buttonIndex) {
		DialogManager.sendDialogButtonPressed(this.currentBackend, buttonIndex);
	}

}
