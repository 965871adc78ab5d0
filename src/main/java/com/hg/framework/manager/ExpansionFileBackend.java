package com.hg.framework.manager;

/**
 * An expansion-file backend that ExpansionFileManager creates by class name.
 */
public interface ExpansionFileBackend {

	void init();

	void dispose();

	void checkForExpansionFiles();
}
