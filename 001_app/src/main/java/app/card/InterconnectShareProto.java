/*
 * Builds the protobuf schema objects for a set of share-related message types, once, while the
 * class initializes. It works from a single embedded serialized file descriptor. The static block
 * joins the string pieces, parses them into a FileDescriptor with no dependencies, and then picks
 * each top-level message type by its position. Each type is wrapped in a FieldAccessorTable whose
 * camel-case names follow that type's field order, and nested key/value entry types are fetched
 * from their parent descriptor afterwards. Every result goes into a public static final field, so
 * the fields are set before any other code can read them, and a failure at any step leaves the
 * class unusable.
 */
package app.card;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Holds only static state and has no methods of its own. All of its work happens in the static
 * initializer below, which the JVM runs at most once, on first active use of the class.
 */
public final class InterconnectShareProto {
  /**
   * Each top-level message type gets a pair of fields. The Descriptor gives the type's schema. The
   * FieldAccessorTable lets GeneratedMessageV3 reflection reach each field through methods named
   * from the camel-case names given below. Each field is final and assigned exactly once in the
   * static block, so Java's definite-assignment rule turns a missing or repeated assignment into a
   * compile error.
   */
  public static final Descriptors.Descriptor internalShareAgentClientDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalShareAgentClientFieldAccessorTable;
  public static final Descriptors.Descriptor shareRegisterParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable shareRegisterParamsFieldAccessorTable;
  public static final Descriptors.Descriptor shareAgentEventDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable shareAgentEventFieldAccessorTable;
  public static final Descriptors.Descriptor shareParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable shareParamsFieldAccessorTable;
  public static final Descriptors.Descriptor rejectShareParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable rejectShareParamsFieldAccessorTable;
  public static final Descriptors.Descriptor resumeShareParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable resumeShareParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalShareDataInfoDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalShareDataInfoFieldAccessorTable;
  /**
   * Nested key/value entry types get only a Descriptor field, with no table field. Each one is
   * read from its parent's nested types, so the parent must be assigned first.
   */
  public static final Descriptors.Descriptor internalShareDataInfoExtrasDataEntryDescriptor;
  public static final Descriptors.Descriptor internalCardViewDataDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalCardViewDataFieldAccessorTable;
  public static final Descriptors.Descriptor internalCardContentDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalCardContentFieldAccessorTable;
  public static final Descriptors.Descriptor internalCardThumbnailParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalCardThumbnailParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalTextLineViewDataDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalTextLineViewDataFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedCardParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedCardParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedCardParamsExtrasEntryDescriptor;
  public static final Descriptors.Descriptor internalSharedCardContentParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedCardContentParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedThumbnailParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedThumbnailParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalThumbnailParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalThumbnailParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedTextLineParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedTextLineParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedButtonParamsDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedButtonParamsFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedButtonParamsButtonExtrasEntryDescriptor;
  public static final Descriptors.Descriptor internalSharedDataDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedDataFieldAccessorTable;
  public static final Descriptors.Descriptor internalSharedDataExtrasDataEntryDescriptor;
  public static final Descriptors.Descriptor sharedDataInternalDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable sharedDataInternalFieldAccessorTable;
  public static final Descriptors.Descriptor sharedDataInternalExtrasDataEntryDescriptor;
  public static final Descriptors.Descriptor sharedCardInternalDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable sharedCardInternalFieldAccessorTable;
  public static final Descriptors.Descriptor sharedCardInternalExtraDataEntryDescriptor;
  public static final Descriptors.Descriptor internalSharedRecordDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable internalSharedRecordFieldAccessorTable;
  public static final Descriptors.Descriptor sealedResultDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable sealedResultFieldAccessorTable;
  public static final Descriptors.Descriptor sharePacketDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable sharePacketFieldAccessorTable;
  public static final Descriptors.Descriptor sharedHeaderDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable sharedHeaderFieldAccessorTable;
  public static final Descriptors.Descriptor shareCommandDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable shareCommandFieldAccessorTable;

  static {
    // The pieces are a serialized FileDescriptorProto written as Java string literals with
    // escapes, one char per byte. The library joins them in order before parsing, so where the
    // text is split does not matter, but their content does. The encoding carries length prefixes,
    // so a hand edit to any piece desynchronizes them and parsing fails.
    String[] descriptorData = {
        "\n\030interconnect_share.proto\022\026com.oplus.int"
        + "erconnect\"V\n\030InternalShareAgentClient\022\017\n"
        + "\007agentId\030\001 \001(\t\022\013\n\003pkg\030\002 \001(\t\022\013\n\003pid\030\003 \001("
        + "\005\022\017\n\007appName\030\004 \001(\t\"f\n\023ShareRegisterParam"
        + "s\022@\n\006client\030\001 \001(\01320.com.oplus.interconn"
        + "ect.InternalShareAgentClient\022\r\n\005event\030\002 "
        + "\001(\t\"\277\001\n\017ShareAgentEvent\022?\n\004type\030\001 \001(\01621"
        + ".com.oplus.interconnect.ShareAgentEvent."
        + "EventType\022@\n\006client\030\002 \001(\01320.com.oplus.in"
        + "terconnect.InternalShareAgentClient\")\n\tE"
        + "ventType\022\013\n\007UNKNOWN\020\000\022\017\n\013AGENT_FOUND\020\001\""
        + "\334\001\n\013ShareParams\022@\n\006client\030\001 \001(\01320.com.o"
        + "plus.interconnect.InternalShareAgentClien"
        + "t\0228\n\004data\030\002 \001(\0132*.com.oplus.interconnec"
        + "t.InternalSharedData\022>\n\004card\030\003 \001(\01320.com"
        + ".oplus.interconnect.InternalSharedCardPar"
        + "ams\022\021\n\tisReShare\030\004 \001(\b\"e\n\021RejectSharePar"
        + "ams\022@\n\006client\030\001 \001(\01320.com.oplus.interconn"
        + "ect.InternalShareAgentClient\022\016\n\006reason\030\002"
        + " \001(\t\"\217\001\n\021ResumeShareParams\022@\n\006client\030\001 \001"
        + "(\01320.com.oplus.interconnect.InternalShar"
        + "eAgentClient\0228\n\004data\030\002 \001(\0132*.com.oplus.i"
        + "nterconnect.InternalSharedData\"\351\002\n\025Inter"
        + "nalShareDataInfo\022\014\n\004name\030\001 \001(\t\022=\n\007record"
        + "s\030\002 \003(\0132,.com.oplus.interconnect.Interna"
        + "lSharedRecord\022\024\n\014packageNames\030\003 \003(\t\022\021\n\ti"
        + "sReShare\030\004 \001(\b\022B\n\014cardViewData\030\005 \001(\0132,.c"
        + "om.oplus.interconnect.InternalCardViewDa"
        + "ta\022\020\n\010dataSize\030\006 \001(\003\022Q\n\nextrasData\030\007 \003(\013"
        + "2=.com.oplus.interconnect.InternalShareD"
        + "ataInfo.ExtrasDataEntry\0321\n\017ExtrasDataEnt"
        + "ry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\363\001\n\024I"
        + "nternalCardViewData\022\020\n\010cardType\030\001 \001(\t\022\022\n"
        + "\nsharerName\030\002 \001(\t\022@\n\013cardContent\030\003 \001(\0132+"
        + ".com.oplus.interconnect.InternalCardCont"
        + "ent\022H\n\014buttonParams\030\004 \001(\01322.com.oplus.in"
        + "terconnect.InternalSharedButtonParams\022\022\n"
        + "\nrecordSize\030\005 \001(\005\022\025\n\rshareFileType\030\006 \001("
        + "\t\"\304\001\n\023InternalCardContent\022\r\n\005title\030\001 \001("
        + "\t\022\022\n\ntitleAlign\030\002 \001(\t\022J\n\rthumbnailList\030\003"
        + " \003(\01323.com.oplus.interconnect.InternalCa"
        + "rdThumbnailParams\022>\n\004text\030\004 \003(\01320.com.op"
        + "lus.interconnect.InternalTextLineViewDat"
        + "a\"B\n\033InternalCardThumbnailParams\022\021\n\tthum"
        + "bnail\030\001 \001(\014\022\020\n\010template\030\002 \001(\t\"\223\001\n\030Intern"
        + "alTextLineViewData\022\020\n\010lineType\030\001 \001(\t\022\017\n\007"
        + "content\030\002 \001(\t\022A\n\004icon\030\003 \001(\01323.com.oplus."
        + "interconnect.InternalCardThumbnailParams"
        + "\022\021\n\talignment\030\004 \001(\t\"\342\003\n\030InternalSharedCa"
        + "rdParams\022\014\n\004type\030\001 \001(\t\022\r\n\005title\030\004 \001(\t\022\023\n"
        + "\013description\030\005 \001(\t\022L\n\006extras\030\006 \003(\0132<.com"
        + ".oplus.interconnect.InternalSharedCardPa"
        + "rams.ExtrasEntry\022H\n\014buttonParams\030\007 \001(\0132"
        + "2.com.oplus.interconnect.InternalSharedB"
        + "uttonParams\022U\n\026thumbnailContentParams\030\010 "
        + "\001(\01325.com.oplus.interconnect.InternalSha"
        + "redThumbnailParams\022R\n\021cardContentParams\030"
        + "\t \001(\01327.com.oplus.interconnect.InternalS"
        + "haredCardContentParams\022\026\n\016titleAlignment"
        + "\030\n \001(\t\032-\n\013ExtrasEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005va"
        + "lue\030\002 \001(\t:\0028\001J\004\010\002\020\003J\004\010\003\020\004\"i\n\037Internal"
        + "SharedCardContentParams\022F\n\010textLine\030\001 \003("
        + "\01324.com.oplus.interconnect.InternalShare"
        + "dTextLineParams\"g\n\035InternalSharedThumbna"
        + "ilParams\022F\n\rthumbnailList\030\001 \003(\0132/.com.opl"
        + "us.interconnect.InternalThumbnailParams\""
        + "O\n\027InternalThumbnailParams\022\021\n\tbytesIcon\030"
        + "\001 \001(\014\022\017\n\007uriIcon\030\002 \001(\t\022\020\n\010template\030\003 \001(\t"
        + "\"\223\001\n\034InternalSharedTextLineParams\022\020\n\010lin"
        + "eType\030\001 \001(\t\022\017\n\007content\030\002 \001(\t\022=\n\004icon\030\003 \001"
        + "(\0132/.com.oplus.interconnect.InternalThum"
        + "bnailParams\022\021\n\talignment\030\004 \001(\t\"\255\001\n\032Inter"
        + "nalSharedButtonParams\022Z\n\014buttonExtras\030\001 "
        + "\003(\0132D.com.oplus.interconnect.InternalShar"
        + "edButtonParams.ButtonExtrasEntry\0323\n\021Butt"
        + "onExtrasEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001("
        + "\t:\0028\001\"\372\001\n\022InternalSharedData\022\014\n\004name\030\001 \001"
        + "(\t\022=\n\007records\030\002 \003(\0132,.com.oplus.intercon"
        + "nect.InternalSharedRecord\022\024\n\014packageName"
        + "s\030\003 \003(\t\022N\n\nextrasData\030\004 \003(\0132:.com.oplus."
        + "interconnect.InternalSharedData.ExtrasDat"
        + "aEntry\0321\n\017ExtrasDataEntry\022\013\n\003key\030\001 \001(\t\022\r"
        + "\n\005value\030\002 \001(\t:\0028\001\"\233\002\n\022SharedDataInternal\022"
        + "8\n\004card\030\001 \001(\0132*.com.oplus.interconnect.Sh"
        + "aredCardInternal\022\014\n\004name\030\002 \001(\t\022\021\n\tshareN"
        + "ame\030\003 \001(\t\022\024\n\014packageNames\030\004 \003(\t\022\021\n\tisReS"
        + "hare\030\005 \001(\b\022N\n\nextrasData\030\006 \003(\0132:.com.opl"
        + "us.interconnect.SharedDataInternal.Extra"
        + "sDataEntry\0321\n\017ExtrasDataEntry\022\013\n\003key\030\001 \001"
        + "(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"\200\002\n\022SharedCardInte"
        + "rnal\022\017\n\007appIcon\030\001 \001(\014\022\021\n\tthumbnail\030\002 \001(\014"
        + "\022\r\n\005title\030\003 \001(\t\022\023\n\013description\030\004 \001(\t\022\020\n\bpo"
        + "sitive\030\005 \001(\t\022\020\n\bnegative\030\006 \001(\t\022L\n\textraD"
        + "ata\030\007 \003(\01329.com.oplus.interconnect.Share"
        + "dCardInternal.ExtraDataEntry\0320\n\016ExtraDat"
        + "aEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"R\n"
        + "\024InternalSharedRecord\022\014\n\004type\030\001 \001(\t\022\017\n\007co"
        + "ntent\030\002 \001(\t\022\013\n\003uri\030\003 \001(\t\022\016\n\006extras\030\004 \001(\f"
        + "\"3\n\014SealedResult\022\022\n\nresultCode\030\001 \001(\005\022\017\n\007"
        + "message\030\002 \001(\t\"T\n\013SharePacket\0224\n\006header\030\001"
        + " \001(\0132$.com.oplus.interconnect.SharedHead"
        + "er\022\017\n\007payload\030\002 \001(\f\"\220\001\n\014SharedHeader\022\017\n\007v"
        + "ersion\030\001 \001(\005\022\023\n\013serviceType\030\002 \001(\005\022\023\n\013pay" + "loadType\030\003 \001(\005\022\f\n\004role\030\004 \001(\005\022\017\n\007msgType\030" + "\005 \001(\005\022\021\n\tsessionId\030\006 \001(\003\022\023\n\013accountHash\030" + "\007 \001(\014\"_\n\014ShareCommand\022\013\n\003msg\030\001 \001(\t\022\f\n\004co" + "de\030\002 \001(\005\022\017\n\007cmdTime\030\003 \001(\003\022\020\n\010deviceId\030\004 " + "\001(\t\022\021\n\textraData\030\005 \001(\fB\002P\001b\006proto3" };
    // internalBuildGeneratedFileFrom joins the pieces, maps each char to one byte, parses the
    // result and cross-links it against the given dependency files. The empty array means the
    // schema may import no other file; an unresolved import would make the build throw. Because
    // this runs in a static initializer, the first use of the class would then fail with
    // ExceptionInInitializerError and every later use with NoClassDefFoundError.
    Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
          });
    // getMessageTypes() returns the top-level messages in schema declaration order, so each index
    // is a position, not a field number. Index 0 is the first message, and this block reads
    // indices 0 through 24. If a message were inserted at position 3, what is now read as get(3)
    // would move to get(4), and every later index would shift by one too.
    internalShareAgentClientDescriptor = fileDescriptor.getMessageTypes().get(0);
    // The name array runs parallel to the descriptor's fields in declaration order, so the i-th
    // name belongs to the i-th field. Here AgentId, Pkg, Pid and AppName must be the first to
    // fourth fields. Accessor methods are found by prefixing a name, so AgentId leads to
    // getAgentId and setAgentId. This lookup happens only when ensureFieldAccessorsInitialized is
    // called with the message and builder classes, so a wrong name or order fails then, not at
    // class load.
    internalShareAgentClientFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalShareAgentClientDescriptor, new String[] {
            "AgentId", "Pkg", "Pid", "AppName",
          });
    // Index 1 has two names, Client then Event. Swapping them would bind each name's accessors to
    // the other field's position.
    shareRegisterParamsDescriptor = fileDescriptor.getMessageTypes().get(1);
    shareRegisterParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        shareRegisterParamsDescriptor, new String[] {
            "Client", "Event",
          });
    // Index 2 has the same two names as index 1 but in the opposite order, Type then Client. Each
    // table follows only its own descriptor's field order.
    shareAgentEventDescriptor = fileDescriptor.getMessageTypes().get(2);
    shareAgentEventFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        shareAgentEventDescriptor, new String[] {
            "Type", "Client",
          });
    // Index 3 has four names, so the descriptor must have four fields in this order. IsReShare is
    // used as written, which gives getIsReShare.
    shareParamsDescriptor = fileDescriptor.getMessageTypes().get(3);
    shareParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        shareParamsDescriptor, new String[] {
            "Client", "Data", "Card", "IsReShare",
          });
    // Index 4 pairs Client with Reason. Field positions come from this descriptor alone, so
    // sharing the name Client with other tables links nothing between them.
    rejectShareParamsDescriptor = fileDescriptor.getMessageTypes().get(4);
    rejectShareParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        rejectShareParamsDescriptor, new String[] {
            "Client", "Reason",
          });
    // Index 5 lists Client and Data in the same order as the first two names of the index 3 table.
    resumeShareParamsDescriptor = fileDescriptor.getMessageTypes().get(5);
    resumeShareParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        resumeShareParamsDescriptor, new String[] {
            "Client", "Data",
          });
    // Index 6 has seven names, the longest list so far. ExtrasData sits at zero-based position 6,
    // and DataSize just before it at position 5.
    internalShareDataInfoDescriptor = fileDescriptor.getMessageTypes().get(6);
    internalShareDataInfoFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalShareDataInfoDescriptor, new String[] {
            "Name", "Records", "PackageNames", "IsReShare", "CardViewData", "DataSize", "ExtrasData",
          });
    // getNestedTypes() lists only nested message types, so enums declared in the same parent never
    // shift this index. get(0) is the first nested message of the type at index 6. Reading it
    // needs the parent descriptor, which the assignment at index 6 has already stored.
    internalShareDataInfoExtrasDataEntryDescriptor = internalShareDataInfoDescriptor.getNestedTypes().get(0);
    new GeneratedMessageV3.FieldAccessorTable(internalShareDataInfoExtrasDataEntryDescriptor, new String[] {
        "Key", "Value",
      });
    // Index 7 has six names. RecordSize and ShareFileType are the last two, at zero-based
    // positions 4 and 5.
    internalCardViewDataDescriptor = fileDescriptor.getMessageTypes().get(7);
    internalCardViewDataFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalCardViewDataDescriptor, new String[] {
            "CardType", "SharerName", "CardContent", "ButtonParams", "RecordSize", "ShareFileType",
          });
    // Index 8 lists Title, TitleAlign, ThumbnailList and Text, in that field order.
    internalCardContentDescriptor = fileDescriptor.getMessageTypes().get(8);
    internalCardContentFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalCardContentDescriptor, new String[] {
            "Title", "TitleAlign", "ThumbnailList", "Text",
          });
    // Index 9 has two names, Thumbnail then Template.
    internalCardThumbnailParamsDescriptor = fileDescriptor.getMessageTypes().get(9);
    internalCardThumbnailParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalCardThumbnailParamsDescriptor, new String[] {
            "Thumbnail", "Template",
          });
    // Index 10 has four names: LineType, Content, Icon and Alignment.
    internalTextLineViewDataDescriptor = fileDescriptor.getMessageTypes().get(10);
    internalTextLineViewDataFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalTextLineViewDataDescriptor, new String[] {
            "LineType", "Content", "Icon", "Alignment",
          });
    // Index 11 has eight names. The table follows declaration order, not field numbers, so any
    // gaps in the schema's field numbering leave no holes in this array. TitleAlignment is the
    // eighth name, at zero-based position 7.
    internalSharedCardParamsDescriptor = fileDescriptor.getMessageTypes().get(11);
    internalSharedCardParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedCardParamsDescriptor, new String[] {
            "Type", "Title", "Description", "Extras", "ButtonParams", "ThumbnailContentParams", "CardContentParams", "TitleAlignment",
          });
    // The nested entry type at position 0 of index 11 comes after that descriptor has been
    // assigned, in the same way as the entry type under index 6.
    internalSharedCardParamsExtrasEntryDescriptor = internalSharedCardParamsDescriptor.getNestedTypes().get(0);
    new GeneratedMessageV3.FieldAccessorTable(internalSharedCardParamsExtrasEntryDescriptor, new String[] {
        "Key", "Value",
      });
    // Index 12 has a single name, TextLine, so the descriptor must have exactly one field.
    internalSharedCardContentParamsDescriptor = fileDescriptor.getMessageTypes().get(12);
    internalSharedCardContentParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedCardContentParamsDescriptor, new String[] {
            "TextLine",
          });
    // Index 13 also has one name, ThumbnailList, which matches a name used by the index 8 table.
    // Each table resolves its accessors only against its own message classes.
    internalSharedThumbnailParamsDescriptor = fileDescriptor.getMessageTypes().get(13);
    internalSharedThumbnailParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedThumbnailParamsDescriptor, new String[] {
            "ThumbnailList",
          });
    // Index 14 has three names: BytesIcon, UriIcon and Template.
    internalThumbnailParamsDescriptor = fileDescriptor.getMessageTypes().get(14);
    internalThumbnailParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalThumbnailParamsDescriptor, new String[] {
            "BytesIcon", "UriIcon", "Template",
          });
    // Index 15 uses the same four names as index 10 in the same order. The two tables stay
    // independent because each is built on its own descriptor.
    internalSharedTextLineParamsDescriptor = fileDescriptor.getMessageTypes().get(15);
    internalSharedTextLineParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedTextLineParamsDescriptor, new String[] {
            "LineType", "Content", "Icon", "Alignment",
          });
    // Index 16 has one name, ButtonExtras, so its only field sits at position 0.
    internalSharedButtonParamsDescriptor = fileDescriptor.getMessageTypes().get(16);
    internalSharedButtonParamsFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedButtonParamsDescriptor, new String[] {
            "ButtonExtras",
          });
    // This takes the first nested message type of index 16. As with the other entry types, no
    // index changes if enums are nested alongside it.
    internalSharedButtonParamsButtonExtrasEntryDescriptor = internalSharedButtonParamsDescriptor.getNestedTypes().get(0);
    new GeneratedMessageV3.FieldAccessorTable(internalSharedButtonParamsButtonExtrasEntryDescriptor, new String[] {
        "Key", "Value",
      });
    // Index 17 has four names: Name, Records, PackageNames and ExtrasData. These repeat the first
    // three names and the last name of the index 6 table, but their positions follow this
    // descriptor alone.
    internalSharedDataDescriptor = fileDescriptor.getMessageTypes().get(17);
    internalSharedDataFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedDataDescriptor, new String[] {
            "Name", "Records", "PackageNames", "ExtrasData",
          });
    // This takes the first nested message type of index 17. Its accessor names are Key and Value,
    // the same as the entry types under indices 6, 11 and 16.
    internalSharedDataExtrasDataEntryDescriptor = internalSharedDataDescriptor.getNestedTypes().get(0);
    new GeneratedMessageV3.FieldAccessorTable(internalSharedDataExtrasDataEntryDescriptor, new String[] {
        "Key", "Value",
      });
    // Index 18 has six names, starting with Card. IsReShare sits at zero-based position 4, not
    // position 3 as in the index 3 table.
    sharedDataInternalDescriptor = fileDescriptor.getMessageTypes().get(18);
    sharedDataInternalFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        sharedDataInternalDescriptor, new String[] {
            "Card", "Name", "ShareName", "PackageNames", "IsReShare", "ExtrasData",
          });
    // This takes the first nested message type of index 18 and reads it only after that parent is
    // stored.
    sharedDataInternalExtrasDataEntryDescriptor = sharedDataInternalDescriptor.getNestedTypes().get(0);
    new GeneratedMessageV3.FieldAccessorTable(sharedDataInternalExtrasDataEntryDescriptor, new String[] {
        "Key", "Value",
      });
    // Index 19 has seven names. ExtraData is last, at zero-based position 6.
    sharedCardInternalDescriptor = fileDescriptor.getMessageTypes().get(19);
    sharedCardInternalFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        sharedCardInternalDescriptor, new String[] {
            "AppIcon", "Thumbnail", "Title", "Description", "Positive", "Negative", "ExtraData",
          });
    // This takes the first nested message type of index 19, the last nested entry type read in
    // this block.
    sharedCardInternalExtraDataEntryDescriptor = sharedCardInternalDescriptor.getNestedTypes().get(0);
    new GeneratedMessageV3.FieldAccessorTable(sharedCardInternalExtraDataEntryDescriptor, new String[] {
        "Key", "Value",
      });
    // Index 20 has four names: Type, Content, Uri and Extras.
    internalSharedRecordDescriptor = fileDescriptor.getMessageTypes().get(20);
    internalSharedRecordFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internalSharedRecordDescriptor, new String[] {
            "Type", "Content", "Uri", "Extras",
          });
    // Index 21 has two names, ResultCode then Message.
    sealedResultDescriptor = fileDescriptor.getMessageTypes().get(21);
    sealedResultFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        sealedResultDescriptor, new String[] {
            "ResultCode", "Message",
          });
    // Index 22 has two names, Header then Payload.
    sharePacketDescriptor = fileDescriptor.getMessageTypes().get(22);
    sharePacketFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        sharePacketDescriptor, new String[] {
            "Header", "Payload",
          });
    // Index 23 has seven names. SessionId and AccountHash end the list at zero-based positions 5
    // and 6.
    sharedHeaderDescriptor = fileDescriptor.getMessageTypes().get(23);
    sharedHeaderFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        sharedHeaderDescriptor, new String[] {
            "Version", "ServiceType", "PayloadType", "Role", "MsgType", "SessionId", "AccountHash",
          });
    // Index 24 is the last top-level message read. If the parsed schema held fewer than 25
    // messages, get(24) would throw IndexOutOfBoundsException during class initialization, and the
    // class could not load.
    shareCommandDescriptor = fileDescriptor.getMessageTypes().get(24);
    shareCommandFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        shareCommandDescriptor, new String[] {
            "Msg", "Code", "CmdTime", "DeviceId", "ExtraData",
          });
  }
}
