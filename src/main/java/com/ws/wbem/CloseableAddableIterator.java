package com.ws.wbem;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.wbem.CloseableIterator;

/**
 * A producer adds and ends with done(); the consumer waits while none is there and done() has not come.
 */
public class CloseableAddableIterator<E> implements CloseableIterator<E>
  {

  /**
   * FIFO queue shared by the producer and the consumer; every access holds this object's lock.
   */
  private final LinkedList<E> mElements = new LinkedList<E>();
  private boolean             mDone;

  public synchronized void add(E element)
      {
      mElements.add(element);
      notifyAll();
      }

  public synchronized void done()
      {
      mDone = true;
      notifyAll();
      }

  public synchronized boolean hasNext()
      {
      // Waits in a loop, since a thread woken by notifyAll may find the list already emptied by
      // another consumer.
      while (mElements.isEmpty() && !mDone)
        {
        try
          {
          wait();
          }
        catch (InterruptedException e)
          {
          // An interrupt stops the wait and sets the flag again; with nothing queued, the
          // iteration then looks ended even though done() never came.
          Thread.currentThread().interrupt();
          break;
          }
        }
      return !mElements.isEmpty();
      }

  public synchronized E next()
      {
      if (!hasNext())
        {
        throw new NoSuchElementException();
        }
      return mElements.removeFirst();
      }

  // Drops what is left and ends the iteration.
  public synchronized void close()
      {
      mElements.clear();
      done();
      }
  }
