/*
 * Callbacks an IndyComponent calls on each registered listener. There is one call per formatted
 * status message, plus begin, per-increment and end calls for outermost read or write work.
 */
package org.zenriza;

public interface IndyComponentListener {

		public void onStatus(IndyComponent _source, Status _status, String _statusText);
		public void onBeginWork(IndyComponent _source, IndyComponent.WorkMode _mode, int _workCount);
		public void onWork(IndyComponent _source, IndyComponent.WorkMode _mode, int _workCount);
		public void onEndWork(IndyComponent _source, IndyComponent.WorkMode _mode);
}
