package app.rtf;

import java.util.HashMap;

/***********************************************************************************
* Class RtfKeywords
* -------------------------
* Static registry mapping RTF keywords (with leading backslash) to NameCountPair
* descriptors (keyword + numeric id).
*
* Responsibilities:
* - Register keyword name & id pairs at class load.
* - Provide lookup by keyword.
***********************************************************************************/
class RtfKeywords
{
	// Internal map keyed by keyword name.
	private static HashMap keywords = new HashMap();

	/***********************************************************************************
	* Static initializer
	* ----------------------------------
	* Registers the set of RTF keywords with their ids. Several entries use an
	* empty keyword; the last one registered wins.
	==================================================================================*/
	static
	{
		register("\\generator",7);
		register("",0);
		register("\\colortbl",1);
		register("\\fonttbl",2);
		register("",3);

		register("\\falt",4);
		register("\\panose",5);
		register("\\info",6);
		register("\\title",8);
		register("\\subject",9);

		register("\\author",10);
		register("\\manager",11);
		register("\\company",12);
		register("\\hlinkbase",13);
		register("\\operator",14);

		register("\\category",15);
		register("\\keywords",16);
		register("\\doccomm",17);
		register("\\creatim",18);
		register("\\revtim",19);

		register("\\printim",20);
		register("\\userprops",21);
		register("\\propname",22);
		register("\\staticval",23);
		register("\\linkval",24);

		register("\\template",25);
		register("\\xform",26);
		register("\\docvar",27);
		register("\\stylesheet",28);
		register("",29);

		register("",30);
		register("",31);
		register("\\header",32);
		register("\\headerr",33);
		register("\\footer",34);

		register("\\footerr",35);
		register("\\headerl",36);
		register("\\headerf",37);
		register("\\footerl",38);
		register("\\footerf",39);

		register("\\field",40);
		register("\\fldinst",41);
		register("",42);
		register("\\formfield",43);
		register("\\ffname",44);

		register("\\ffhelptext",45);
		register("\\ffstattext",46);
		register("\\ffentrymcr",47);
		register("\\ffexitmcr",48);
		register("\\ffdeftext",49);

		register("\\ffformat",50);
		register("",51);
		register("",52);
		register("",53);
		register("\\listtable",54);

		register("\\list",55);
		register("\\listname",56);
		register("\\liststylename",57);
		register("\\listlevel",58);
		register("\\leveltext",59);

		register("\\listoverridetable",60);
		register("\\listoverride",61);
		register("\\listpicture",63);
		register("\\lfolevel",62);
		register("\\annotation",64);

		register("\\atnid",65);
		register("\\atnauthor",66);
		register("\\atnref",67);
		register("\\atndate",68);
		register("\\atrfstart",69);

		register("\\atrfend",70);
		register("\\footnote",71);
		register("\\ftnsep",72);
		register("",73);
		register("",74);

		register("\\aftnsep",75);
		register("",76);
		register("",77);
		register("\\nesttableprops",78);
		register("\\revtbl",79);

		register("",80);
		register("",81);
		register("\\shpinst",82);
		register("",83);
		register("",84);

		register("",85);
		register("",86);
		register("\\hlloc",87);
		register("",88);
		register("",89);

		register("",90);
		register("\\shppict",91);
		register("\\pict",92);
		register("\\picprop",93);
		register("\\background",94);

		register("\\object",95);
		register("\\objclass",96);
		register("\\objdata",97);
		register("\\result",98);
		register("",99);

		register("",100);
		register("\\password",101);
		register("\\passwordhash",102);
		register("\\writereservhash",103);
		register("\\wgrffmtfilter",104);

		register("\\latentstyles",105);
		register("\\lsdlockedexcept",106);
		register("",107);
		register("",108);
		register("\\pntxta",109);

		register("",110);
		register("",111);
		register("\\xmlopen",112);
		register("\\xmlclose",113);
		register("\\factoidname",114);

		register("",115);
		register("\\xmlattr",116);
		register("\\xmlattrname",117);
		register("\\xmlattrvalue",118);
		register("",119);

		register("",120);
		register("",121);
		register("",122);
		register("",123);
	}

/***********************************************************************************
* Helper register(String name, int id)
* -------------------------------------------
* Creates a NameCountPair wrapper for the provided keyword name and id
* and stores it in the internal map.
* Defined in: app/rtf/RtfKeywords.java
==================================================================================*/
private static void register(String name, int id)
{
	NameCountPair wrapper = new NameCountPair(name, id);
	keywords.put(wrapper.getName(), wrapper);
}

/***********************************************************************************
* Lookup keyword metadata
* ----------------------------------
* Returns NameCountPair for the given keyword or null if not registered.
==================================================================================*/
static NameCountPair lookup(String keyword)
{
	return (NameCountPair)keywords.get(keyword);
}
}
