/*
 * Holds one named snapshot message: a name, a list of ShareAttachment records, a list of package
 * name strings and a string-to-string extras map. It converts to and from the protobuf wire format
 * as fields 1 to 4. Messages are built through the nested Builder, and once built they are not
 * changed by any public method here. The Builder gathers values in its own fields and hands its
 * lists and map to the message in buildPartial; it marks what it hands over as immutable, so a
 * later edit on the same builder copies first and never reaches a built message. Parsing goes
 * through PARSER, which fills a fresh Builder from the stream and returns its buildPartial result.
 */
package app.card;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Built instance of the snapshot message; lists and map read back the exact objects the Builder
 * handed over, and sizes and hash codes are computed once and cached.
 */
public final class PackageSnapshot extends
        GeneratedMessageV3 implements
        ReportOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use PackageSnapshot.newBuilder() to construct.
    private PackageSnapshot(GeneratedMessageV3.Builder<?> builder) {
        // Used only by the Builder; it sets no field of its own, so records_ stays null until
        // buildPartialRepeatedFields assigns it.
        super(builder);
    }

    /**
     * Builds only the shared default instance, in which every field holds its empty value.
     */
    private PackageSnapshot() {
        this.name_ = "";
        this.records_ = Collections.emptyList();
        this.packageNames_ = LazyStringArrayList.emptyList();
    }

    public static PackageSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.internalSharedDataDescriptor;
    }

    /**
     * Goes through the default instance's toBuilder, which yields an empty Builder with no merge
     * step.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts empty and then copies every non-empty field of the prototype through
     * mergeFrom(PackageSnapshot).
     */
    public static Builder newBuilder(PackageSnapshot prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload hands off to PARSER; the stream forms go
     * through the IOException helpers so that read failures reach the caller as IOException rather
     * than as a wrapped protocol error.
     */
    public static PackageSnapshot parseFrom(CodedInputStream coded, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, coded, extensionRegistry);
    }

    public static PackageSnapshot parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static PackageSnapshot parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can follow one another on one
     * stream.
     */
    public static PackageSnapshot parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static Parser<PackageSnapshot> parser() {
        return PARSER;
    }

    /**
     * Kept as an alias of getExtrasDataMap.
     */
    @Deprecated
    public Map<String, String> getExtrasData() {
        return getExtrasDataMap();
    }

    /**
     * A null key is rejected with NullPointerException, not treated as absent; the other key
     * lookups below do the same.
     */
    public boolean containsExtrasData(String key) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        return internalGetExtrasData().getMap().containsKey(key);
    }

    public int getExtrasDataCount() {
        return internalGetExtrasData().getMap().size();
    }

    public Map<String, String> getExtrasDataMap() {
        return internalGetExtrasData().getMap();
    }

    /**
     * containsKey is checked first, so a key that is present returns its stored value and only a
     * missing key falls back to defaultValue.
     */
    public String getExtrasDataOrDefault(String key, String defaultValue) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        Map<String, String> map = internalGetExtrasData().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * A missing key throws IllegalArgumentException, which lets callers tell absence apart from
     * any stored value.
     */
    public String getExtrasDataOrThrow(String key) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        Map<String, String> map = internalGetExtrasData().getMap();
        if (!map.containsKey(key)) throw new IllegalArgumentException();
        return map.get(key);
    }

    /**
     * name_ holds either a String or the raw ByteString read from the wire; the first call decodes
     * UTF-8 and stores the String back so later calls skip decoding.
     */
    public String getName() {
        Object obj = this.name_;
        if (obj instanceof String) return (String) obj;
        ByteString bs = (ByteString) obj;
        String s = bs.toStringUtf8();
        this.name_ = s;
        return s;
    }

    /**
     * The mirror of getName: a String is encoded once and the ByteString is cached in name_, so
     * the field flips to whichever form was asked for last.
     */
    public ByteString getNameBytes() {
        Object obj = this.name_;
        if (obj instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) obj);
            this.name_ = b;
            return b;
        }
        return (ByteString) obj;
    }

    /**
     * Indexes past the end throw from the list itself; no bounds check happens here.
     */
    public String getPackageNames(int index) {
        return this.packageNames_.get(index);
    }

    public ByteString getPackageNamesBytes(int index) {
        return this.packageNames_.getByteString(index);
    }

    public int getPackageNamesCount() {
        return this.packageNames_.size();
    }

    public Parser<PackageSnapshot> getParserForType() {
        return PARSER;
    }

    public ShareAttachment getRecords(int index) {
        return this.records_.get(index);
    }

    public int getRecordsCount() {
        return this.records_.size();
    }

    public List<ShareAttachment> getRecordsList() {
        return this.records_;
    }

    public ShareAttachmentOrBuilder getRecordsOrBuilder(int index) {
        return this.records_.get(index);
    }

    public List<? extends ShareAttachmentOrBuilder> getRecordsOrBuilderList() {
        return this.records_;
    }

    /**
     * The size is computed once and kept in memoizedSize, where -1 means not yet computed; it must
     * add up exactly what writeTo emits.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) return size;
        int size2 = 0;
        // An empty name is not written at all, so it adds nothing. For example a name of "ab"
        // costs one tag byte, one length byte and two data bytes, 4 in all.
        if (!GeneratedMessageV3.isStringEmpty(this.name_)) {
            size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.name_);
        }
        int i = 0;
        while (true) {
            List<ShareAttachment> list = this.records_;
            if (i >= list.size()) break;
            // Each record is sized as a nested message with field number 2: tag, length prefix and
            // body.
            size2 += CodedOutputStream.computeMessageSize(2, list.get(i));
            i++;
        }
        int dataSize = 0;
        int i2 = 0;
        while (i2 < this.packageNames_.size()) {
            dataSize += GeneratedMessageV3.computeStringSizeNoTag(this.packageNames_.getRaw(i2));
            i2++;
        }
        // Package name strings are sized without tags and then one byte per element is added,
        // since tag 26 for field 3 fits in one byte. For the names "x" and "yz", that is
        // (1+1)+(1+2)=5 data bytes plus 2 tag bytes, 7 in all.
        int size3 = size2 + dataSize + getPackageNamesList().size();
        Iterator it = internalGetExtrasData().getMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each map pair is sized as a temporary key/value entry message written under field 4,
            // the same shape serializeStringMapTo emits.
            MapEntry<String, String> defaultInstanceForType = ExtrasEntry.DEFAULT_ENTRY.newBuilderForType().setKey((String) entry.getKey()).setValue((String) entry.getValue()).build();
            size3 += CodedOutputStream.computeMessageSize(4, defaultInstanceForType);
        }
        // Unknown fields kept from parsing are counted too, so they survive a round trip.
        int size4 = size3 + getUnknownFields().getSerializedSize();
        this.memoizedSize = size4;
        return size4;
    }

    /**
     * The hash is cached in memoizedHashCode, where 0 means not yet computed; a hash that really
     * comes out as 0 is simply computed again each time.
     */
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) return i;
        // Seeding with the descriptor makes messages of other types with equal contents hash
        // differently.
        int hash5 = (779 + getDescriptor().hashCode()) * 37;
        int hash6 = (hash5 + 1) * 53;
        // The name is always mixed in, even when empty; records, package names and extras are
        // mixed in only when non-empty, each prefixed by its field number, so an empty list and a
        // missing list hash alike.
        int hash7 = hash6 + getName().hashCode();
        if (getRecordsCount() > 0) {
            int hash82 = (hash7 * 37) + 2;
            hash7 = (hash82 * 53) + getRecordsList().hashCode();
        }
        if (getPackageNamesCount() > 0) {
            int hash9 = (hash7 * 37) + 3;
            hash7 = (hash9 * 53) + getPackageNamesList().hashCode();
        }
        if (!internalGetExtrasData().getMap().isEmpty()) {
            int hash10 = (hash7 * 37) + 4;
            hash7 = (hash10 * 53) + internalGetExtrasData().hashCode();
        }
        int hash11 = (hash7 * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash11;
        return hash11;
    }

    /**
     * memoizedIsInitialized starts at -1 and no field here is required, so the first call stores 1
     * and every call returns true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized != 0) {
            this.memoizedIsInitialized = 1;
            return true;
        }
        return false;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent, null);
    }

    /**
     * The default instance gets a plain empty Builder; any other instance is copied into a new
     * Builder through mergeFrom.
     */
    public Builder toBuilder() {
        PackageSnapshot packageSnapshot = DEFAULT_INSTANCE;
        return this == packageSnapshot ? new Builder((BuilderMarker) null) : new Builder((BuilderMarker) null).mergeFrom(this);
    }

    /**
     * Fields are written in field-number order, and empty name, lists and map write nothing, which
     * matches the sizing in getSerializedSize.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.name_)) {
            GeneratedMessageV3.writeString(output, 1, this.name_);
        }
        int i = 0;
        while (true) {
            List<ShareAttachment> list = this.records_;
            if (i >= list.size()) break;
            output.writeMessage(2, list.get(i));
            i++;
        }
        int i2 = 0;
        while (i2 < this.packageNames_.size()) {
            GeneratedMessageV3.writeString(output, 3, this.packageNames_.getRaw(i2));
            i2++;
        }
        // Each map pair is written as its own field-4 entry message; map order is not fixed by
        // this code.
        GeneratedMessageV3.serializeStringMapTo(output, internalGetExtrasData(), ExtrasEntry.DEFAULT_ENTRY, 4);
        // Unknown fields from parsing are written back unchanged after the known ones.
        getUnknownFields().writeTo(output);
    }

    // static access
    public static boolean access$700() {return GeneratedMessageV3.alwaysUseFieldBuilders;}
    /**
     * Rejects a ByteString that is not valid UTF-8 before it can be stored as a name.
     */
    public static void access$1000(ByteString name) {AbstractMessageLite.checkByteStringIsUtf8(name);}
    /**
     * Rejects a ByteString that is not valid UTF-8 before it can be stored as a package name.
     */
    public static void access$900(ByteString packageNames) {AbstractMessageLite.checkByteStringIsUtf8(packageNames);}
    /**
     * Parses by filling a fresh Builder; on any failure the fields read so far are attached to the
     * exception as the unfinished message.
     */
    private static final Parser<PackageSnapshot> PARSER = new AbstractParser<PackageSnapshot>() {
        @Override
        public PackageSnapshot parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = PackageSnapshot.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keeps the protocol error as it is and adds only the partial result.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Turns the missing-fields error into the protocol exception type callers of a
                // parser expect.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain I/O failures are wrapped so every failure surfaces as
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check, which cannot fail here because
            // isInitialized is always true.
            return builder.buildPartial();
        }
    };
    /**
     * Shared empty message; mergeFrom(PackageSnapshot) compares against it by identity to skip
     * merging.
     */
    private static final PackageSnapshot DEFAULT_INSTANCE = new PackageSnapshot();
    /**
     * Field numbers as written on the wire; each tag is field number shifted left by 3 with wire
     * type 2, for example 4 gives 34.
     */
    public static final int EXTRASDATA_FIELD_NUMBER = 4;
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int PACKAGENAMES_FIELD_NUMBER = 3;
    public static final int RECORDS_FIELD_NUMBER = 2;
    /**
     * Volatile so that the String or ByteString cached by getName or getNameBytes is seen by other
     * threads; either form is valid at any time.
     */
    private volatile Object name_ = "";
    /**
     * Left null when no extras were set; internalGetExtrasData then supplies an empty map.
     */
    private MapField<String, String> extrasData_;
    private byte memoizedIsInitialized = -1;
    /**
     * In a built message this is the list handed over by the Builder, made immutable before the
     * handover.
     */
    private LazyStringArrayList packageNames_ = LazyStringArrayList.emptyList();
    /**
     * Has no initializer; every message built by the Builder gets it from
     * buildPartialRepeatedFields, and the default constructor sets it to an empty list.
     */
    private List<ShareAttachment> records_;
    /** Carries no data: a null of this type only picks the marker overloads below. */
    static final class BuilderMarker {}
    /**
     * Lets the Builder call the private constructor; the marker is passed as null and only selects
     * this overload.
     */
    public PackageSnapshot(com.google.protobuf.GeneratedMessageV3.Builder builder, BuilderMarker marker) {this(builder);}
    /**
     * Used by the protobuf runtime to create a fresh empty instance.
     */
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {return new PackageSnapshot();}
    public PackageSnapshot getDefaultInstanceForType() {return DEFAULT_INSTANCE;}
    /**
     * Returns the internal list itself, not a copy; it cannot be changed because the Builder made
     * it immutable.
     */
    public ProtocolStringList getPackageNamesList() {return this.packageNames_;}
    /**
     * Reads never create a map field; a null field reads as a shared empty one.
     */
    private MapField<String, String> internalGetExtrasData() {
        MapField<String, String> mf = this.extrasData_;
        return mf == null ? MapField.emptyMapField(ExtrasEntry.DEFAULT_ENTRY) : mf;
    }
    /**
     * Names are compared through getName, so a String name and an equal ByteString name compare as
     * equal; any other type falls through to the superclass.
     */
    public boolean equals(Object obj) {
        if (obj == this) {return true;}
        if (!(obj instanceof PackageSnapshot)) {return super.equals(obj);}
        PackageSnapshot other = (PackageSnapshot) obj;
        if (getName().equals(other.getName()) && getRecordsList().equals(other.getRecordsList()) && getPackageNamesList().equals(other.getPackageNamesList()) && internalGetExtrasData().equals(other.internalGetExtrasData()) && getUnknownFields().equals(other.getUnknownFields())) {
            return true;
        }
        return false;
    }
    /**
     * Reflective access needs the accessor table bound to this class and its Builder once before
     * first use.
     */
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalSharedDataFieldAccessorTable.ensureFieldAccessorsInitialized(PackageSnapshot.class, Builder.class);
    }
    /**
     * Reflection can reach only field 4 as a map; any other number is an error.
     */
    public MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
        if (number == 4) {
            return internalGetExtrasData();
        }
        throw new RuntimeException("Invalid map field number: " + number);
    }
    public static PackageSnapshot parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static PackageSnapshot parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PackageSnapshot parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PackageSnapshot parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PackageSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static PackageSnapshot parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static PackageSnapshot parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static PackageSnapshot parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Holds the default key/value entry for the extras map; its descriptor and string types drive
     * parsing, sizing and writing of each map pair.
     */
    public static final class ExtrasEntry {
        static {
            Descriptors.Descriptor descriptor = InterconnectShareProto.internalSharedDataExtrasDataEntryDescriptor;
            WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
            // Both key and value are typed as strings, each with an empty default.
            DEFAULT_ENTRY = MapEntry.newDefaultInstance(descriptor, fieldType, "", fieldType, "");
        }
        public static final MapEntry<String, String> DEFAULT_ENTRY;
    }
    /**
     * Mutable builder for PackageSnapshot. bitField0_ records which fields were set or are owned,
     * and buildPartial copies only those fields into the new message.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            ReportOrBuilder {
        /**
         * Bit 1 marks name set, bit 2 marks records_ as a private mutable list, bit 4 marks
         * package names set, and bit 8 marks the extras map set.
         */
        private int bitField0_;
        private MapField<String, String> extrasData_;
        private Object name_;
        private LazyStringArrayList packageNames_;
        /**
         * Created lazily once nested record builders are asked for; from then on records_ is null
         * and all record access goes through it.
         */
        private RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> recordsBuilder_;
        /**
         * May be shared with a built message or another message until bit 2 is set;
         * ensureRecordsIsMutable copies it before any write.
         */
        private List<ShareAttachment> records_;
        private Builder(BuilderParent parent) {
            super(parent);
            this.name_ = "";
            this.records_ = Collections.emptyList();
            this.packageNames_ = LazyStringArrayList.emptyList();
        }
        private Builder() {
            this.name_ = "";
            this.records_ = Collections.emptyList();
            this.packageNames_ = LazyStringArrayList.emptyList();
        }
        /**
         * The marker overloads let code outside the class reach the private constructors.
         */
        public Builder(BuilderMarker marker) {this();}
        public Builder(BuilderParent parent, BuilderMarker marker) {this(parent);}
        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.internalSharedDataDescriptor;
        }
        /**
         * Switches record storage from the plain list to a RepeatedFieldBuilderV3, passing whether
         * the current list is private so the field builder knows when it must copy.
         */
        private RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> getRecordsFieldBuilder() {
            if (this.recordsBuilder_ == null) {
                this.recordsBuilder_ = new RepeatedFieldBuilderV3<>(
                        this.records_,
                        (this.bitField0_ & 0x00000002) != 0,
                        getParentForChildren(),
                        isClean());
                // Clearing records_ makes the field builder the only holder of records, so no path
                // can read a stale list.
                this.records_ = null;
            }
            return this.recordsBuilder_;
        }
        /**
         * Copies only fields whose bit is set; an unset field keeps the empty value from the
         * message's field initializers.
         */
        private void buildPartial0(PackageSnapshot result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                result.name_ = this.name_;
            }
            if ((from_bitField0_ & 4) != 0) {
                // The builder keeps using the same list after handover; because it is now
                // immutable, the next edit through ensurePackageNamesIsMutable copies it.
                this.packageNames_.makeImmutable();
                result.packageNames_ = this.packageNames_;
            }
            if ((from_bitField0_ & 8) != 0) {
                // Same handover rule as the package names: the shared map is frozen here, and
                // internalGetMutableExtrasData copies it before the next builder edit.
                result.extrasData_ = internalGetExtrasData();
                result.extrasData_.makeImmutable();
            }
        }
        /**
         * Runs on every build, unlike buildPartial0, because the message constructor leaves
         * records_ unset.
         */
        private void buildPartialRepeatedFields(PackageSnapshot result) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                if ((this.bitField0_ & 0x00000002) != 0) {
                    // The owned list is wrapped as unmodifiable and bit 2 is cleared, so the
                    // builder and the message share it read-only and a later builder write copies
                    // it.
                    this.records_ = Collections.unmodifiableList(this.records_);
                    this.bitField0_ &= -3;
                }
                result.records_ = this.records_;
                return;
            }
            result.records_ = repeatedFieldBuilderV3.build();
        }
        /**
         * An immutable list, whether the shared empty one or one frozen by a build, is copied
         * before any write.
         */
        private void ensurePackageNamesIsMutable() {
            if (!this.packageNames_.isModifiable()) {
                this.packageNames_ = new LazyStringArrayList(this.packageNames_);
            }
            this.bitField0_ |= 4;
        }
        /**
         * Bit 2 means records_ is already a private ArrayList; otherwise the list may be shared
         * and is copied first.
         */
        private void ensureRecordsIsMutable() {
            if ((this.bitField0_ & 0x00000002) == 0) {
                this.records_ = new ArrayList<>(this.records_);
                this.bitField0_ |= 2;
            }
        }
        /**
         * The builder's read-only view, returning a shared empty map field when nothing was set.
         */
        private MapField<String, String> internalGetExtrasData() {
            MapField<String, String> mf = this.extrasData_;
            if (mf == null) {
                return MapField.emptyMapField(ExtrasEntry.DEFAULT_ENTRY);
            }
            return mf;
        }
        /**
         * Creates the map field on first write and copies it if a previous build froze it; every
         * call counts as a change, sets bit 8 and notifies listeners.
         */
        private MapField<String, String> internalGetMutableExtrasData() {
            if (this.extrasData_ == null) {
                this.extrasData_ = MapField.newMapField(ExtrasEntry.DEFAULT_ENTRY);
            }
            if (!this.extrasData_.isMutable()) {
                this.extrasData_ = this.extrasData_.copy();
            }
            this.bitField0_ |= 8;
            onChanged();
            return this.extrasData_;
        }
        /**
         * Elements are appended through the protobuf helper, which rejects null elements.
         */
        public Builder addAllPackageNames(Iterable<String> values) {
            ensurePackageNamesIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.packageNames_);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }
        /**
         * Goes to the plain list or to the field builder, whichever currently holds the records.
         */
        public Builder addAllRecords(Iterable<? extends ShareAttachment> values) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureRecordsIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.records_);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addAllMessages(values);
            }
            return this;
        }
        public Builder addPackageNames(String value) {
            // getClass() serves as a null check: a null value throws NullPointerException before
            // any state changes. The same idiom appears in the other setters.
            value.getClass();
            ensurePackageNamesIsMutable();
            this.packageNames_.add(value);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }
        public Builder addPackageNamesBytes(ByteString value) {
            value.getClass();
            // Invalid UTF-8 bytes are rejected here so that a later getPackageNames can always
            // decode them.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            ensurePackageNamesIsMutable();
            this.packageNames_.add(value);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }
        public Builder addRecords(ShareAttachment value) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                value.getClass();
                ensureRecordsIsMutable();
                this.records_.add(value);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(value);
            }
            return this;
        }
        /**
         * Forces the switch to the field builder and appends an empty nested builder whose edits
         * show up in the next build.
         */
        public ShareAttachment.Builder addRecordsBuilder() {
            return getRecordsFieldBuilder().addBuilder(ShareAttachment.getDefaultInstance());
        }
        /**
         * Clears the map in place; getting the mutable map sets bit 8 again, so the build hands
         * over the empty map.
         */
        public Builder clearExtrasData() {
            this.bitField0_ &= -9;
            internalGetMutableExtrasData().getMutableMap().clear();
            return this;
        }
        /**
         * Resets to the default instance's name and clears bit 1, so the build leaves the
         * message's own empty name.
         */
        public Builder clearName() {
            this.name_ = PackageSnapshot.getDefaultInstance().getName();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }
        /**
         * Swaps in the shared empty list instead of clearing, so a list already handed to a built
         * message is untouched.
         */
        public Builder clearPackageNames() {
            this.packageNames_ = LazyStringArrayList.emptyList();
            this.bitField0_ &= -5;
            onChanged();
            return this;
        }
        /**
         * With no field builder, the shared empty list replaces records_ and ownership bit 2 is
         * dropped; otherwise the field builder clears itself.
         */
        public Builder clearRecords() {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                this.records_ = Collections.emptyList();
                this.bitField0_ &= -3;
                onChanged();
            } else {
                repeatedFieldBuilderV3.clear();
            }
            return this;
        }
        public boolean containsExtrasData(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            return internalGetExtrasData().getMap().containsKey(key);
        }
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.internalSharedDataDescriptor;
        }
        @Deprecated
        public Map<String, String> getExtrasData() {
            return getExtrasDataMap();
        }
        public int getExtrasDataCount() {
            return internalGetExtrasData().getMap().size();
        }
        public Map<String, String> getExtrasDataMap() {
            return internalGetExtrasData().getMap();
        }
        public String getExtrasDataOrDefault(String key, String defaultValue) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            Map<String, String> map = internalGetExtrasData().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        public String getExtrasDataOrThrow(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            Map<String, String> map = internalGetExtrasData().getMap();
            if (!map.containsKey(key)) throw new IllegalArgumentException();
            return map.get(key);
        }
        /**
         * Returns the live mutable map, so direct puts change the builder without further null
         * checks.
         */
        @Deprecated
        public Map<String, String> getMutableExtrasData() {
            this.bitField0_ |= 8;
            return internalGetMutableExtrasData().getMutableMap();
        }
        /**
         * Same lazy String/ByteString caching as the message's getName.
         */
        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
        }
        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name_ = b;
                return b;
            }
            return (ByteString) ref;
        }
        public String getPackageNames(int index) {
            return this.packageNames_.get(index);
        }
        public ByteString getPackageNamesBytes(int index) {
            return this.packageNames_.getByteString(index);
        }
        public int getPackageNamesCount() {
            return this.packageNames_.size();
        }
        /**
         * Freezing before returning keeps callers from changing the builder through this list; the
         * next add then copies it.
         */
        public ProtocolStringList getPackageNamesList() {
            this.packageNames_.makeImmutable();
            return this.packageNames_;
        }
        /**
         * Reads from whichever store currently holds the records, the plain list or the field
         * builder.
         */
        public ShareAttachment getRecords(int index) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                return this.records_.get(index);
            }
            return repeatedFieldBuilderV3.getMessage(index);
        }
        public ShareAttachment.Builder getRecordsBuilder(int index) {
            return getRecordsFieldBuilder().getBuilder(index);
        }
        public List<ShareAttachment.Builder> getRecordsBuilderList() {
            return getRecordsFieldBuilder().getBuilderList();
        }
        public int getRecordsCount() {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                return this.records_.size();
            }
            return repeatedFieldBuilderV3.getCount();
        }
        public List<ShareAttachment> getRecordsList() {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // Wrapped as unmodifiable so callers cannot change the builder's list directly.
                return Collections.unmodifiableList(this.records_);
            }
            return repeatedFieldBuilderV3.getMessageList();
        }
        public ShareAttachmentOrBuilder getRecordsOrBuilder(int index) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                return this.records_.get(index);
            }
            return repeatedFieldBuilderV3.getMessageOrBuilder(index);
        }
        public List<? extends ShareAttachmentOrBuilder> getRecordsOrBuilderList() {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 != null) {
                return repeatedFieldBuilderV3.getMessageOrBuilderList();
            }
            return Collections.unmodifiableList(this.records_);
        }
        /**
         * No field of this message is required, so every builder counts as initialized.
         */
        public final boolean isInitialized() {
            return true;
        }
        /**
         * Reads tags until end of input (tag 0) or an end-group tag that parseUnknownField
         * refuses, merging each field into this builder: a repeated name overwrites, and records,
         * package names and map pairs are appended.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            MapEntry<String, String> extrasData$entry;
            // Null check: a null registry fails here before anything is read.
            extensionRegistry.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Tags are field number times 8 plus wire type 2: 10 is the name, 18 a
                        // record, 26 a package name and 34 an extras entry.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag != 10) {
                                if (tag == 18) {
                                    ShareAttachment m = (ShareAttachment) input.readMessage(ShareAttachment.parser(), extensionRegistry);
                                    RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
                                    if (repeatedFieldBuilderV3 == null) {
                                        ensureRecordsIsMutable();
                                        this.records_.add(m);
                                    } else {
                                        repeatedFieldBuilderV3.addMessage(m);
                                    }
                                } else if (tag == 26) {
                                    // Package names must be valid UTF-8 or parsing fails.
                                    String packageName = input.readStringRequireUtf8();
                                    ensurePackageNamesIsMutable();
                                    this.packageNames_.add(packageName);
                                } else if (tag != 34) {
                                    // Unrecognized tags are kept as unknown fields; a false return
                                    // marks the end of an enclosing group.
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                } else {
                                    // Each map pair comes as its own entry message; a repeated key
                                    // replaces the earlier value.
                                    extrasData$entry = (MapEntry) input.readMessage(ExtrasEntry.DEFAULT_ENTRY.getParserForType(), extensionRegistry);
                                    internalGetMutableExtrasData().getMutableMap().put((String) extrasData$entry.getKey(), (String) extrasData$entry.getValue());
                                    this.bitField0_ |= 8;
                                }
                            } else {
                                this.name_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Unwrapping lets plain stream errors reach the caller as the original
                        // IOException.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // Listeners are told about fields merged before the failure, then the error is
                    // rethrown.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }
        /**
         * Another PackageSnapshot takes the direct field path; any other message is merged
         * reflectively by the superclass.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof PackageSnapshot) return mergeFrom((PackageSnapshot) other);
            super.mergeFrom(other);
            return this;
        }
        /**
         * Copies each non-empty field of other: the name replaces this one, lists are appended and
         * map pairs overwrite same keys.
         */
        public Builder mergeFrom(PackageSnapshot other) {
            // Merging the shared empty instance changes nothing, so it returns at once.
            if (other == PackageSnapshot.getDefaultInstance()) {
                return this;
            }
            if (!other.getName().isEmpty()) {
                this.name_ = other.name_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (this.recordsBuilder_ == null) {
                if (!other.records_.isEmpty()) {
                    // When this list is empty the other message's list is shared without copying
                    // and bit 2 is dropped, so a later write copies it.
                    if (this.records_.isEmpty()) {
                        this.records_ = other.records_;
                        this.bitField0_ &= -3;
                    } else {
                        ensureRecordsIsMutable();
                        this.records_.addAll(other.records_);
                    }
                    onChanged();
                }
            } else if (!other.records_.isEmpty()) {
                // An empty field builder is thrown away and the other list is shared directly; a
                // new field builder is created only when the runtime is set to always use them.
                if (this.recordsBuilder_.isEmpty()) {
                    this.recordsBuilder_.dispose();
                    RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV32 = null;
                    this.recordsBuilder_ = null;
                    this.records_ = other.records_;
                    this.bitField0_ &= -3;
                    if (PackageSnapshot.access$700()) {
                        repeatedFieldBuilderV32 = getRecordsFieldBuilder();
                    }
                    this.recordsBuilder_ = repeatedFieldBuilderV32;
                } else {
                    this.recordsBuilder_.addAllMessages(other.records_);
                }
            }
            if (!other.packageNames_.isEmpty()) {
                if (this.packageNames_.isEmpty()) {
                    // The other message's list is shared as is; being immutable, it is copied by
                    // ensurePackageNamesIsMutable before any change.
                    this.packageNames_ = other.packageNames_;
                    this.bitField0_ |= 4;
                } else {
                    ensurePackageNamesIsMutable();
                    this.packageNames_.addAll(other.packageNames_);
                }
                onChanged();
            }
            // Other's pairs are put over this map, so on a duplicate key the other message's value
            // wins.
            internalGetMutableExtrasData().mergeFrom(other.internalGetExtrasData());
            this.bitField0_ |= 8;
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }
        /**
         * Keys and values are put as given; entries already present under the same keys are
         * replaced.
         */
        public Builder putAllExtrasData(Map<String, String> values) {
            internalGetMutableExtrasData().getMutableMap().putAll(values);
            this.bitField0_ |= 8;
            return this;
        }
        /**
         * Both key and value are checked for null before the map is touched.
         */
        public Builder putExtrasData(String key, String value) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            if (value == null) {
                throw new NullPointerException("map value");
            }
            internalGetMutableExtrasData().getMutableMap().put(key, value);
            this.bitField0_ |= 8;
            return this;
        }
        /**
         * Removing a missing key is a no-op, but the map is still made mutable and marked set.
         */
        public Builder removeExtrasData(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            internalGetMutableExtrasData().getMutableMap().remove(key);
            return this;
        }
        public Builder removeRecords(int index) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureRecordsIsMutable();
                this.records_.remove(index);
                onChanged();
            } else {
                repeatedFieldBuilderV3.remove(index);
            }
            return this;
        }
        /**
         * Replaces any earlier name; an empty string is stored but is not written on the wire.
         */
        public Builder setName(String value) {
            value.getClass();
            this.name_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }
        /**
         * Validates UTF-8 before storing the raw bytes, which getName decodes later.
         */
        public Builder setNameBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.name_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }
        /**
         * Replaces an existing element; an index out of range throws from the list.
         */
        public Builder setPackageNames(int index, String value) {
            value.getClass();
            ensurePackageNamesIsMutable();
            this.packageNames_.set(index, value);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }
        public Builder setRecords(int index, ShareAttachment value) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                value.getClass();
                ensureRecordsIsMutable();
                this.records_.set(index, value);
                onChanged();
            } else {
                repeatedFieldBuilderV3.setMessage(index, value);
            }
            return this;
        }
        public MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
            if (number == 4) {
                return internalGetExtrasData();
            }
            throw new RuntimeException("Invalid map field number: " + number);
        }
        public MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
            if (number == 4) {
                return internalGetMutableExtrasData();
            }
            throw new RuntimeException("Invalid map field number: " + number);
        }
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalSharedDataFieldAccessorTable.ensureFieldAccessorsInitialized(PackageSnapshot.class, Builder.class);
        }
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }
        /**
         * Same as buildPartial plus an initialization check that cannot fail for this message.
         */
        public PackageSnapshot build() {
            PackageSnapshot result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }
        public PackageSnapshot buildPartial() {
            // The null marker selects the public marker constructor, which calls the private one.
            PackageSnapshot result = new PackageSnapshot(this, null);
            // Records are copied first and always, because the message constructor leaves records_
            // unset.
            buildPartialRepeatedFields(result);
            int i = this.bitField0_;
            // With no bits set no other field was touched, and the message keeps its empty
            // defaults.
            if (i != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }
        public PackageSnapshot getDefaultInstanceForType() {
            return PackageSnapshot.getDefaultInstance();
        }
        /**
         * Returns the builder to the empty state of a new one, dropping bits and values.
         */
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.name_ = "";
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                this.records_ = Collections.emptyList();
            } else {
                // An existing field builder is kept but emptied, and records_ stays null while it
                // holds the records.
                this.records_ = null;
                repeatedFieldBuilderV3.clear();
            }
            this.bitField0_ &= -3;
            // The shared empty list replaces the old one, so lists already handed to built
            // messages stay as they were.
            this.packageNames_ = LazyStringArrayList.emptyList();
            // Clears the map in place after copying it if a build froze it.
            internalGetMutableExtrasData().clear();
            return this;
        }
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        public Builder clone() {
            return super.clone();
        }
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        public final Builder setUnknownFields(UnknownFieldSet unknown) {
            return super.setUnknownFields(unknown);
        }
        public final Builder mergeUnknownFields(UnknownFieldSet unknown) {
            return super.mergeUnknownFields(unknown);
        }
        /**
         * Inserts at index, shifting later records; an index out of range throws from the list or
         * field builder.
         */
        public Builder addRecords(int index, ShareAttachment value) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                value.getClass();
                ensureRecordsIsMutable();
                this.records_.add(index, value);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(index, value);
            }
            return this;
        }
        /**
         * Inserts an empty nested builder at index in the field builder.
         */
        public ShareAttachment.Builder addRecordsBuilder(int index) {
            return getRecordsFieldBuilder().addBuilder(index, ShareAttachment.getDefaultInstance());
        }
        /**
         * The nested builder is built at once, so later edits to builderForValue do not reach this
         * record.
         */
        public Builder setRecords(int index, ShareAttachment.Builder builderForValue) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureRecordsIsMutable();
                this.records_.set(index, builderForValue.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * The nested builder is built at once, so later edits to builderForValue do not reach this
         * record.
         */
        public Builder addRecords(ShareAttachment.Builder builderForValue) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureRecordsIsMutable();
                this.records_.add(builderForValue.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(builderForValue.build());
            }
            return this;
        }
        public Builder addRecords(int index, ShareAttachment.Builder builderForValue) {
            RepeatedFieldBuilderV3<ShareAttachment, ShareAttachment.Builder, ShareAttachmentOrBuilder> repeatedFieldBuilderV3 = this.recordsBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureRecordsIsMutable();
                this.records_.add(index, builderForValue.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(index, builderForValue.build());
            }
            return this;
        }
    }
}
