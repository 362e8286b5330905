/*
 * Event that pairs a source component with a Status and optional MessageFormat arguments. toString
 * formats the status pattern with the arguments on its first call and caches the result. With null
 * arguments the raw status text is used.
 */
package org.zenriza;

import java.text.MessageFormat;
import java.util.EventObject;

/**
 * Event for Indy status.
 */

public class IndyStatusEvent extends EventObject {

    private final Status status;
    private final Object[] args;

    public Status getStatus() { return status; }

    private String cacheString;
		public String toString() {

				if (cacheString == null) {

						if (args == null)
                cacheString = status.toString();
						else
                cacheString = MessageFormat.format(status.toString(), args);
				}

        return cacheString;
		}

    public IndyStatusEvent(IndyComponent src, Status _status, Object[] _args) {

        super(src);
        status = _status;
        args = _args;
    }

    public IndyStatusEvent(IndyComponent source, Status status) {

        this(source, status, null);
    }

} // public class IndyStatusEvent extends EventObject
