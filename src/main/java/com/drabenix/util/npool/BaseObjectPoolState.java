/*
 * Holds a pool's mutable bookkeeping: a state code, a checked-out count and two flags about
 * growing versus waiting. The constructor and clearState reset all four values.
 */
package com.drabenix.util.npool;

public  class BaseObjectPoolState
{
    private  int     m_state;
    private  int     m_checkedOut;
    private  boolean m_isGrowConvertToWait;
    private  boolean m_isGrowConvertedToWait;

    public  BaseObjectPoolState()
    {
        clearState();
    }

    public  int  getState()
    { return m_state; }
    public  void setState(int state)
    { m_state = state; }

    public  int  getCheckedOut()
    { return m_checkedOut; }
    public  void setCheckedOut(int checkedOut)
    { m_checkedOut = checkedOut; }

    public  boolean isGrowConvertToWait()
    { return m_isGrowConvertToWait; }
    public  void    setIsGrowConvertToWait(boolean isGrowConvertToWait)
    { m_isGrowConvertToWait = isGrowConvertToWait; }


    public  boolean isGrowConvertedToWait()
    { return m_isGrowConvertedToWait; }
    public  void    setIsGrowConvertedToWait(boolean isGrowConvertedToWait) 
    { m_isGrowConvertedToWait = isGrowConvertedToWait; }

    public  void clearState()
    {
        // The reset values are -1 for the state code, 0 checked out and both flags false, so a
        // freshly built object and a cleared one match exactly.
        m_state                 = -1;
        m_checkedOut            = 0;
        m_isGrowConvertToWait   = false;
        m_isGrowConvertedToWait = false;
    }
}
