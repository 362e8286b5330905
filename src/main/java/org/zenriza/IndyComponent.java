/*
 * Base class for components that report to listeners. Status messages are built from a Status
 * pattern and sent to every listener. Read and write work is counted per WorkMode with a nesting
 * level, so nested begin/end pairs reach listeners only once. Subclasses call doBeginWork, then
 * any number of doWork calls, then doEndWork for the same mode. The local host name is cached in a
 * static field that all instances share.
 */
package org.zenriza;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;

import org.zenriza.io.IndyUnknownHostException;

/**
 * Core class for many Indy components.
 * Provides listener interfaces, status events and work events.
 */

public abstract class IndyComponent extends BaseComponent {

		/**
		 * Typesafe enumeration with a private constructor, so READ and WRITE are its only
		 * instances. Their type values 0 and 1 select a slot in workInfos.
		 */
		public static final class WorkMode {

				private final int type() {
						return _type;
				}

				public static final WorkMode READ = new WorkMode(0);
				public static final WorkMode WRITE = new WorkMode(1);

				private WorkMode(int type) {

						_type = type;
				}

				private int _type; // used as an index into the workInfos array
		}

		private static String cachedHostName = null;

		/**
		 * Resolves the host name on the first successful call and returns the cached value after
		 * that. A lookup failure is rethrown wrapped and leaves the cache null, so the next call
		 * tries again.
		 */
		public static final String getLocalName() throws IndyUnknownHostException {

				try {
						if (cachedHostName == null)
								cachedHostName = InetAddress.getLocalHost().getHostName();
				} catch (UnknownHostException e) {

						throw new IndyUnknownHostException(e);
				}

				return cachedHostName;
		}

		private Collection listeners; // contains IndyComponentListener elements
		private WorkInfo[] workInfos;
		private class WorkInfo {

				int max;
				int current;
				int level = 0; // += 1 on each begin work, -=1 on each end work, so listeners
											 // only see the outermost begin/end
		}

		private final WorkInfo workInfoForType(WorkMode _type) {

				return workInfos[_type.type()];
		}

		protected final void doStatus(Status _status) {

				doStatus(_status, new Object[] {});
		}

		/**
		 * The status text is used as a MessageFormat pattern, so placeholders such as {0} are
		 * filled from _args. Each listener gets both the Status and the formatted string.
		 */
		protected final void doStatus(Status _status, Object[] _args) {

				String s = MessageFormat.format(_status.toString(), _args);

				java.util.Iterator i = listeners.iterator();
				while (i.hasNext()) {

						IndyComponentListener l = (IndyComponentListener) i.next();
						l.onStatus(this, _status, s);
				}
		}

		/**
		 * Listeners are kept in a HashSet, so adding the same listener twice stores it once, and
		 * the order of notification is unspecified.
		 */
		public void addComponentListener(IndyComponentListener _value) {

				listeners.add(_value);
		}

		public void removeComponentListener(IndyComponentListener _value) {

				listeners.remove(_value);
		}

		protected void doBeginWork(WorkMode _mode, int _workCountMax) {

				if (_mode.type() > workInfos.length-1) // invalid _work mode
						return;

				// Only the outermost begin, where level goes from 0 to 1, resets the counters and
				// notifies. For begin, begin, end, end, listeners see one onBeginWork and one
				// onEndWork.
				++workInfoForType(_mode).level;
				if (workInfoForType(_mode).level == 1) {

						workInfoForType(_mode).max = _workCountMax;
						workInfoForType(_mode).current = 0;

						java.util.Iterator i = listeners.iterator();
						while (i.hasNext()) {

								IndyComponentListener l = (IndyComponentListener) i.next();
								l.onBeginWork(this, _mode, _workCountMax);
						}
				}
		}

		protected final void doBeginWork(WorkMode _mode) {

				doBeginWork(_mode, 0);
		}

		protected final void doWork(WorkMode _mode, int _workCount) {

				if (_mode.type() > workInfos.length-1) // invalid _work mode
						return;

				if (workInfoForType(_mode).level > 0) {

						// current keeps the running total, but listeners receive only this call's
						// increment. Calls made outside a begin/end pair are dropped.
						workInfoForType(_mode).current += _workCount;

						java.util.Iterator i = listeners.iterator();
						while (i.hasNext()) {

								IndyComponentListener l = (IndyComponentListener) i.next();
								l.onWork(this, _mode, _workCount);
						}
				}
		}

		protected final void doEndWork(WorkMode _mode) {

				if (_mode.type() > workInfos.length-1) // invalid _work mode
						return;

				// Listeners are told before level drops, so the level == 1 test matches the
				// outermost doEndWork.
				if (workInfoForType(_mode).level == 1) {

						java.util.Iterator i = listeners.iterator();
						while (i.hasNext()) {

								IndyComponentListener l = (IndyComponentListener) i.next();
								l.onEndWork(this, _mode);
						}
				}
				--workInfoForType(_mode).level;
		}

		private final void initialize() {

				listeners = new HashSet();
				workInfos = new WorkInfo[] {new WorkInfo(),new WorkInfo()};
		}

		/**
		 * initialize creates the listener set and both WorkInfo slots, so they exist before any
		 * subclass code reports status or work.
		 */
		public IndyComponent() {

				initialize();
		}

};
