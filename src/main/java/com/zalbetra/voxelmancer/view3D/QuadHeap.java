/*
 * Groups quads into lines keyed by their Y value, with each line kept in a growable array of
 * QuadHeapLine. add finds or creates the line matching a quad's Y and appends the quad there.
 * optimize sorts the lines by Y and then walks each adjacent pair of non-empty lines. Wherever a
 * quad in the earlier line ends exactly at a later quad's Y and spans all of its width, it grows
 * the later quad upward over it. The uncovered left and right leftovers go back into the earlier
 * line.
 */
package com.zalbetra.voxelmancer.view3D;

public class QuadHeap
{
	QuadHeapLine[] mHeap;
	private static final int ALLOCATION_UNIT=256;
	int mSize=0;
	int mCount=0;
	
	public int count()
	{
		return mCount;
	}
	
	/**
	 * Linear search by Y. On a miss the new line takes the slot at mCount, which is exactly the
	 * index the loop ends on.
	 */
	private int getHeapLine(int pY)
	{
		int index=0;
		for(index=0;index<mCount;index++)
		{
			if(mHeap[index].getHeapY()==pY)
			{
				return index;
			}
		}
		if(mCount>=mSize)
		{
			increaseArray();
		}
		mHeap[index]=new QuadHeapLine(pY);
		mCount++;
		return index;
	}
	
	public void add(Quad pQuad)
	{
		int index=getHeapLine(pQuad.Y);
		mHeap[index].add(pQuad);
	}
	
	/**
	 * Grows capacity by 256 and copies the old references in order.
	 */
	private void increaseArray()
	{
		QuadHeapLine[] oHeap=mHeap;
		int oSize=mSize;
		mSize+=ALLOCATION_UNIT;
		mHeap=new QuadHeapLine[mSize];
		if(oSize>0)
		{
			for(int i=0;i<oSize;i++)
			{
				mHeap[i]=oHeap[i];
			}
		}
	}
	
	public QuadHeapLine get(int index)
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
	 * Shifts later lines down one slot so the remaining order is kept.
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

	public void remove(QuadHeapLine pQuad)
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
	 * Selection sort, ascending by line Y.
	 */
	public void sort()
	{
		for(int i=0;i<mCount-1;i++)
		{
			int k=i;
			for(int j=i+1;j<mCount;j++)
			{
				if(mHeap[j].getHeapY()<mHeap[k].getHeapY())
				{
					k=j;
				}
			}
			if(k!=i)
			{
				QuadHeapLine temp=mHeap[i];
				mHeap[i]=mHeap[k];
				mHeap[k]=temp;
			}
		}
	}
	
	public void optimize()
	{
		sort();
		// Starts at 1 because each line is compared with the one before it.
		int idx1=1;
		while(idx1<mCount)
		{
			QuadHeapLine lastLine=mHeap[idx1-1];
			if((lastLine==null)||(lastLine.count()==0))
			{
				idx1++;
				continue;
			}
			QuadHeapLine thisLine=mHeap[idx1];
			if((thisLine==null)||(thisLine.count()==0))
			{
				idx1++;
				continue;
			}
			for(int idx2=0;idx2<thisLine.count();idx2++)
			{
				Quad thisQuad=thisLine.get(idx2);
				int idx3=lastLine.covers(thisQuad);
				if(idx3!=-1)
				{
					Quad coverQuad=lastLine.get(idx3);
					// Merges only if the grown quad would be bigger than the cover quad. For
					// example, a cover of width 3 and height 1 has area 3, and a quad of width 2
					// and height 1 gives 2*(1+1)=4, so they merge. A cover of width 4 and height 2
					// (area 8) against the same quad gives 2*3=6, so it is left alone.
					int oldArea=coverQuad.Width*coverQuad.Height;
					int newArea=thisQuad.Width*(coverQuad.Height+thisQuad.Height);
					if(newArea>oldArea)
					{
						thisQuad.Y=coverQuad.Y;
						thisQuad.Height+=coverQuad.Height;
						if(coverQuad.X<thisQuad.X)
						{
							// Left leftover: cover X=0 W=3 and quad X=1 W=2 leave a piece at X=0
							// with W=1.
							lastLine.add(new Quad(coverQuad.X,coverQuad.Y,thisQuad.X-coverQuad.X,coverQuad.Height));
						}
						if((coverQuad.X+coverQuad.Width)>(thisQuad.X+thisQuad.Width))
						{
							lastLine.add(new Quad(thisQuad.X+thisQuad.Width,coverQuad.Y,(coverQuad.X+coverQuad.Width)-(thisQuad.X+thisQuad.Width),coverQuad.Height));						
						}
						// add never shifts existing entries, so idx3 still indexes the cover quad.
						// Sorting afterwards restores X order for later covers lookups.
						lastLine.remove(idx3);
						lastLine.sort();
					}
				}
			}
			idx1++;
		}
	}
}
