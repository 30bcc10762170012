package app.rtf;

/***********************************************************************************
* Class Span
* -------------------------
* Holds a pair of start and end offsets.
***********************************************************************************/
class Span
{
	// End offset.
	private int end = Integer.MAX_VALUE;

	// Start offset.
	private int start;

/***********************************************************************************
* Constructor Span(int start, int end)
* ----------------------------------
* Initialize the span with start/end offsets.
==================================================================================*/
Span(int start, int end)
{
	this.start = start;
	this.end = end;
}


	int getEnd() {return end;}
	int getStart(){return start;}
	}
