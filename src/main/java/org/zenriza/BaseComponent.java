package org.zenriza;

import org.zenriza.util.IndyUtilities;

/** Indy base class. This class provides limited access to the Indy framework.
 * At the moment, its sole purpose is to provide information about the
 * framework, such as its version.
 */
public abstract class BaseComponent
{
  /**************************************************************************
   * Public Methods
  **************************************************************************/
  public final String getVersion()
  {
    return IndyUtilities.getIndyVersion();
  }
}
