/*
 * Holds a server's CommandHandler objects as a List backed by a synchronized ArrayList, plus the
 * owning TCPServer. Handlers reach that server through getCommandHandlers().getServer() when
 * sending replies. Almost every List method forwards straight to the backing list; only
 * getCommandHandler and add(handler, index) run boundsCheck first.
 */
package org.zenriza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class CommandHandlers implements List
{
  private final TCPServer server;
  private List commandHandlers;

  public boolean isEmpty()
  {
    return commandHandlers.isEmpty();
  }

  public CommandHandler getCommandHandler(int index)
  {
    boundsCheck(index);
    return (CommandHandler)commandHandlers.get(index);
  }

  public TCPServer getServer()
  {
    return server;
  }

  /**
   * An index equal to size passes, which is a valid insertion point; for getCommandHandler the
   * backing list's get then throws on it.
   */
  private final void boundsCheck(int index)
  {
    if (index < 0 || index > commandHandlers.size())
      throw new IndexOutOfBoundsException();
  }

  public void add(CommandHandler handler)
  {
    commandHandlers.add(handler);
  }

  /**
   * The argument order is the reverse of List.add(int, Object).
   */
  public void add(CommandHandler handler, int index)
  {
    boundsCheck(index);
    commandHandlers.add(index, handler);
  }

  public int size()
  {
    return commandHandlers.size();
  }

  public boolean contains(Object o)
  {
    return commandHandlers.contains(o);
  }

  public Iterator iterator()
  {
    return commandHandlers.iterator();
  }

  public Object[] toArray()
  {
    return commandHandlers.toArray();
  }

  public Object[] toArray(Object[] objs)
  {
    return commandHandlers.toArray(objs);
  }

  /**
   * Accepts any object, so a non-CommandHandler element makes getCommandHandler throw
   * ClassCastException.
   */
  public boolean add(Object o)
  {
    return commandHandlers.add(o);
  }

  public boolean remove(Object o)
  {
    return commandHandlers.remove(o);
  }

  public boolean containsAll(Collection c)
  {
    return commandHandlers.containsAll(c);
  }

  public boolean addAll(Collection c)
  {
    return commandHandlers.addAll(c);
  }

  public boolean addAll(int index, Collection c)
  {
    return commandHandlers.addAll(index, c);
  }

  public boolean removeAll(Collection c)
  {
    return commandHandlers.removeAll(c);
  }

  public boolean retainAll(Collection c)
  {
    return commandHandlers.retainAll(c);
  }

  public void clear()
  {
    commandHandlers.clear();
  }

  public boolean equals(Object o)
  {
    return commandHandlers.equals(o);
  }

  public Object get(int index)
  {
    return commandHandlers.get(index);
  }

  public Object set(int index, Object element)
  {
    return commandHandlers.set(index, element);
  }

  public void add(int index, Object element)
  {
    commandHandlers.add(index, element);
  }

  public Object remove(int index)
  {
    return commandHandlers.remove(index);
  }

  public int indexOf(Object o)
  {
    return commandHandlers.indexOf(o);
  }

  public int lastIndexOf(Object o)
  {
    return commandHandlers.lastIndexOf(o);
  }

  public ListIterator listIterator()
  {
    return commandHandlers.listIterator();
  }

  public ListIterator listIterator(int index)
  {
    return commandHandlers.listIterator(index);
  }

  /**
   * Iterators and sublists come from the synchronized list; walking them is not itself
   * synchronized.
   */
  public List subList(int fromIndex, int toIndex)
  {
    return commandHandlers.subList(fromIndex, toIndex);
  }

  private final void initialize()
  {
    // Each call on the wrapper takes a lock, so handlers can be added while other threads read.
    commandHandlers = Collections.synchronizedList(new ArrayList());
  }
  public CommandHandlers(TCPServer server)
  {
    super();
    initialize();
    this.server = server;
  }
}
