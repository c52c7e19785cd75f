/*
 * Keeps the quads that share one Y key in a growable array. A quad that continues the last stored
 * quad horizontally is folded into it rather than stored. covers finds a stored quad lying
 * directly above a given quad and at least as wide.
 */
package com.zalbetra.voxelmancer.view3D;

public class QuadHeapLine
{
	Quad[] mHeap;
	private static final int ALLOCATION_UNIT=256;
	int mSize;
	int mCount;
	int mHeapY;
	
	public QuadHeapLine(int pHeapY)
	{
		super();
		mHeapY=pHeapY;
		mSize=0;
		mCount=0;
	}
	
	public int getHeapY()
	{
		return mHeapY;
	}

	public int count()
	{
		return mCount;
	}
	
	/**
	 * Only the last entry is checked, so folding depends on quads arriving left to right. For
	 * example, a last quad X=2 W=3 and a new quad X=5 W=2 with the same Y and height become one
	 * quad with W=5.
	 */
	public void add(Quad pQuad)
	{
		if(mCount>0)
		{
			Quad lQuad=mHeap[mCount-1];
			if((lQuad.X+lQuad.Width==pQuad.X)&&(lQuad.Y==pQuad.Y)&&(lQuad.Height==pQuad.Height))
			{
				lQuad.Width+=pQuad.Width;
				return;
			}
		}
		if(mCount>=mSize)
		{
			increaseArray();
		}
		mHeap[mCount]=pQuad;
		mCount++;
	}
	
	private void increaseArray()
	{
		Quad[] oHeap=mHeap;
		int oSize=mSize;
		mSize+=ALLOCATION_UNIT;
		mHeap=new Quad[mSize];
		if(oSize>0)
		{
			for(int i=0;i<oSize;i++)
			{
				mHeap[i]=oHeap[i];
			}
		}
	}
	
	public Quad get(int index)
	{
		if((index>=0)&&(index<mCount))
		{
			return mHeap[index];
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Shifts later quads down one slot so the remaining order is kept.
	 */
	public void remove(int index)
	{
		if((index>=0)&&(index<mCount))
		{
			for(;index<mCount-1;index++)
			{
				mHeap[index]=mHeap[index+1];
			}
			mHeap[mCount-1]=null;
			mCount--;
		}		
	}

	public void remove(Quad pQuad)
	{
		for(int index=0;index<mCount;index++)
		{
			if(mHeap[index]==pQuad)
			{
				remove(index);
				break;
			}
		}
	}
	
	/**
	 * Selection sort, ascending by X.
	 */
	public void sort()
	{
		for(int i=0;i<mCount-1;i++)
		{
			int k=i;
			for(int j=i+1;j<mCount;j++)
			{
				if(mHeap[j].X<mHeap[k].X)
				{
					k=j;
				}
			}
			if(k!=i)
			{
				Quad temp=mHeap[i];
				mHeap[i]=mHeap[k];
				mHeap[k]=temp;
			}
		}
	}
	
	public void optimize()
	{
	}
	
	/**
	 * Returns the index of the first quad whose bottom edge (Y+Height) equals pQuad.Y and whose X
	 * range contains pQuad's X range. Returns -1 if none does.
	 */
	public int covers(Quad pQuad)
	{
		for(int index=0;index<mCount;index++)
		{
			Quad quad=mHeap[index];
			if(quad.Y+quad.Height==pQuad.Y)
			{
				if((quad.X<=pQuad.X)&&(quad.X+quad.Width>=pQuad.X+pQuad.Width))
				{
					return index;
				}
			}	
		}
		return -1;
	}
}
