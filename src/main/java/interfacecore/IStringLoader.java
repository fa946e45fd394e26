/*
 * Callback pair for a data load; OnLoaded can receive null, as it does for column.bcxz.
 */
package interfacecore;

/**
 * Receives the result of RManager.loadDataSync.
 */
public interface IStringLoader {
	void OnLoaded(String[] infos);

	void OnLoadError(Exception e);
}
