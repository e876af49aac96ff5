package com.heytap.smarthome.api.autoscan.heythings;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class HeyThingsProtobuf {
    private HeyThingsProtobuf() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public interface DiscoveryDeviceRespOrBuilder extends MessageOrBuilder {
        int getBindStatusValue();

        DiscoveryDeviceResp.BindStatus getBindStatus();

        int getCid();

        int getDevAddress();

        String getDevId();

        ByteString getDevIdBytes();

        long getDid();

        long getHomeId();

        long getParentDid();

        int getPid();
    }

    public static final class DiscoveryDeviceResp extends GeneratedMessageV3 implements DiscoveryDeviceRespOrBuilder {
        public static final int BINDSTATUS_FIELD_NUMBER = 8;
        public static final int CID_FIELD_NUMBER = 4;
        public static final int DEVADDRESS_FIELD_NUMBER = 10;
        public static final int DEVID_FIELD_NUMBER = 11;
        public static final int DID_FIELD_NUMBER = 1;
        public static final int HOMEID_FIELD_NUMBER = 9;
        public static final int PARENTDID_FIELD_NUMBER = 2;
        public static final int PID_FIELD_NUMBER = 3;
        private static final DiscoveryDeviceResp DEFAULT_INSTANCE = new DiscoveryDeviceResp();
        private static final Parser<DiscoveryDeviceResp> PARSER = new AbstractParser<DiscoveryDeviceResp>() {
            @Override
            public DiscoveryDeviceResp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new DiscoveryDeviceResp(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int bindStatus_;
        private int cid_;
        private int devAddress_;
        private volatile Object devId_;
        private long did_;
        private long homeId_;
        private byte memoizedIsInitialized;
        private long parentDid_;
        private int pid_;

        private DiscoveryDeviceResp(Builder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private DiscoveryDeviceResp() {
            this.memoizedIsInitialized = -1;
            this.bindStatus_ = 0;
            this.devId_ = "";
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new DiscoveryDeviceResp();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private DiscoveryDeviceResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry != null) {
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 9) {
                            this.did_ = input.readFixed64();
                        } else if (tag == 17) {
                            this.parentDid_ = input.readFixed64();
                        } else if (tag == 29) {
                            this.pid_ = input.readFixed32();
                        } else if (tag == 32) {
                            this.cid_ = input.readUInt32();
                        } else if (tag == 64) {
                            this.bindStatus_ = input.readEnum();
                        } else if (tag == 72) {
                            this.homeId_ = input.readUInt64();
                        } else if (tag == 80) {
                            this.devAddress_ = input.readUInt32();
                        } else if (tag == 90) {
                            this.devId_ = input.readStringRequireUtf8();
                        } else if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    makeExtensionsImmutable();
                }
                return;
            }
            throw null;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return HeyThingsProtobuf.internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return HeyThingsProtobuf.internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_fieldAccessorTable.ensureFieldAccessorsInitialized(DiscoveryDeviceResp.class, Builder.class);
        }

        public long getDid() {
            return this.did_;
        }

        public long getParentDid() {
            return this.parentDid_;
        }

        public int getPid() {
            return this.pid_;
        }

        public int getCid() {
            return this.cid_;
        }

        public int getBindStatusValue() {
            return this.bindStatus_;
        }

        public BindStatus getBindStatus() {
            BindStatus result = BindStatus.valueOf(this.bindStatus_);
            return result == null ? BindStatus.UNRECOGNIZED : result;
        }

        public long getHomeId() {
            return this.homeId_;
        }

        public int getDevAddress() {
            return this.devAddress_;
        }

        public String getDevId() {
            Object ref = this.devId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.devId_ = s;
            return s;
        }

        public ByteString getDevIdBytes() {
            Object ref = this.devId_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.devId_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long did = this.did_;
            if (did != 0) {
                output.writeFixed64(1, did);
            }
            long parentDid = this.parentDid_;
            if (parentDid != 0) {
                output.writeFixed64(2, parentDid);
            }
            int pid = this.pid_;
            if (pid != 0) {
                output.writeFixed32(3, pid);
            }
            int cid = this.cid_;
            if (cid != 0) {
                output.writeUInt32(4, cid);
            }
            if (this.bindStatus_ != BindStatus.NO_BIND.getNumber()) {
                output.writeEnum(8, this.bindStatus_);
            }
            long homeId = this.homeId_;
            if (homeId != 0) {
                output.writeUInt64(9, homeId);
            }
            int devAddress = this.devAddress_;
            if (devAddress != 0) {
                output.writeUInt32(10, devAddress);
            }
            if (!getDevIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 11, this.devId_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int total = 0;
            long did = this.did_;
            if (did != 0) {
                total = 0 + CodedOutputStream.computeFixed64Size(1, did);
            }
            long parentDid = this.parentDid_;
            if (parentDid != 0) {
                total += CodedOutputStream.computeFixed64Size(2, parentDid);
            }
            int pid = this.pid_;
            if (pid != 0) {
                total += CodedOutputStream.computeFixed32Size(3, pid);
            }
            int cid = this.cid_;
            if (cid != 0) {
                total += CodedOutputStream.computeUInt32Size(4, cid);
            }
            if (this.bindStatus_ != BindStatus.NO_BIND.getNumber()) {
                total += CodedOutputStream.computeEnumSize(8, this.bindStatus_);
            }
            long homeId = this.homeId_;
            if (homeId != 0) {
                total += CodedOutputStream.computeUInt64Size(9, homeId);
            }
            int devAddress = this.devAddress_;
            if (devAddress != 0) {
                total += CodedOutputStream.computeUInt32Size(10, devAddress);
            }
            if (!getDevIdBytes().isEmpty()) {
                total += GeneratedMessageV3.computeStringSize(11, this.devId_);
            }
            int result = total + this.unknownFields.getSerializedSize();
            this.memoizedSize = result;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            boolean result;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DiscoveryDeviceResp)) {
                return super.equals(obj);
            }
            DiscoveryDeviceResp other = (DiscoveryDeviceResp) obj;
            if (getDid() != other.getDid() || getParentDid() != other.getParentDid() || getPid() != other.getPid() || getCid() != other.getCid() || this.bindStatus_ != other.bindStatus_ || getHomeId() != other.getHomeId() || getDevAddress() != other.getDevAddress() || !getDevId().equals(other.getDevId()) || !this.unknownFields.equals(other.unknownFields)) {
                result = false;
            } else {
                result = true;
            }
            return result;
        }

        @Override
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hash = ((((((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + Internal.hashLong(getDid())) * 37) + 2) * 53) + Internal.hashLong(getParentDid())) * 37) + 3) * 53) + getPid()) * 37) + 4) * 53) + getCid()) * 37) + 8) * 53) + this.bindStatus_) * 37) + 9) * 53) + Internal.hashLong(getHomeId())) * 37) + 10) * 53) + getDevAddress()) * 37) + 11) * 53) + getDevId().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static DiscoveryDeviceResp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DiscoveryDeviceResp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DiscoveryDeviceResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DiscoveryDeviceResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DiscoveryDeviceResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DiscoveryDeviceResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DiscoveryDeviceResp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static DiscoveryDeviceResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static DiscoveryDeviceResp parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static DiscoveryDeviceResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static DiscoveryDeviceResp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static DiscoveryDeviceResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DiscoveryDeviceResp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static DiscoveryDeviceResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DiscoveryDeviceResp> parser() {
            return PARSER;
        }

        @Override
        public Parser<DiscoveryDeviceResp> getParserForType() {
            return PARSER;
        }

        @Override
        public DiscoveryDeviceResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public enum BindStatus implements ProtocolMessageEnum {
            NO_BIND(0),
            ALREADY_BIND(1),
            BINDING(2),
            UNRECOGNIZED(-1);
            
            public static final int ALREADY_BIND_VALUE = 1;
            public static final int BINDING_VALUE = 2;
            public static final int NO_BIND_VALUE = 0;
            private static final Internal.EnumLiteMap<BindStatus> internalValueMap = new Internal.EnumLiteMap<BindStatus>() {
                @Override
                public BindStatus findValueByNumber(int number) {
                    return BindStatus.forNumber(number);
                }
            };
            private static final BindStatus[] VALUES = values();
            private final int value;

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED) {
                    return this.value;
                }
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            @Deprecated
            public static BindStatus valueOf(int number) {
                return forNumber(number);
            }

            public static BindStatus forNumber(int number) {
                if (number == 0) {
                    return NO_BIND;
                }
                if (number == 1) {
                    return ALREADY_BIND;
                }
                if (number != 2) {
                    return null;
                }
                return BINDING;
            }

            public static Internal.EnumLiteMap<BindStatus> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return DiscoveryDeviceResp.getDescriptor().getEnumTypes().get(0);
            }

            public static BindStatus valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private BindStatus(int value) {
                this.value = value;
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DiscoveryDeviceRespOrBuilder {
            private int bindStatus_;
            private int cid_;
            private int devAddress_;
            private Object devId_;
            private long did_;
            private long homeId_;
            private long parentDid_;
            private int pid_;

            public static final Descriptors.Descriptor getDescriptor() {
                return HeyThingsProtobuf.internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return HeyThingsProtobuf.internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_fieldAccessorTable.ensureFieldAccessorsInitialized(DiscoveryDeviceResp.class, Builder.class);
            }

            private Builder() {
                this.bindStatus_ = 0;
                this.devId_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.bindStatus_ = 0;
                this.devId_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = DiscoveryDeviceResp.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.did_ = 0;
                this.parentDid_ = 0;
                this.pid_ = 0;
                this.cid_ = 0;
                this.bindStatus_ = 0;
                this.homeId_ = 0;
                this.devAddress_ = 0;
                this.devId_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return HeyThingsProtobuf.internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_descriptor;
            }

            @Override
            public DiscoveryDeviceResp getDefaultInstanceForType() {
                return DiscoveryDeviceResp.getDefaultInstance();
            }

            @Override
            public DiscoveryDeviceResp build() {
                DiscoveryDeviceResp result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public DiscoveryDeviceResp buildPartial() {
                DiscoveryDeviceResp result = new DiscoveryDeviceResp(this);
                result.did_ = this.did_;
                result.parentDid_ = this.parentDid_;
                result.pid_ = this.pid_;
                result.cid_ = this.cid_;
                result.bindStatus_ = this.bindStatus_;
                result.homeId_ = this.homeId_;
                result.devAddress_ = this.devAddress_;
                result.devId_ = this.devId_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof DiscoveryDeviceResp) {
                    return mergeFrom((DiscoveryDeviceResp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(DiscoveryDeviceResp other) {
                if (other == DiscoveryDeviceResp.getDefaultInstance()) {
                    return this;
                }
                if (other.getDid() != 0) {
                    setDid(other.getDid());
                }
                if (other.getParentDid() != 0) {
                    setParentDid(other.getParentDid());
                }
                if (other.getPid() != 0) {
                    setPid(other.getPid());
                }
                if (other.getCid() != 0) {
                    setCid(other.getCid());
                }
                if (other.bindStatus_ != 0) {
                    setBindStatusValue(other.getBindStatusValue());
                }
                if (other.getHomeId() != 0) {
                    setHomeId(other.getHomeId());
                }
                if (other.getDevAddress() != 0) {
                    setDevAddress(other.getDevAddress());
                }
                if (!other.getDevId().isEmpty()) {
                    this.devId_ = other.devId_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                DiscoveryDeviceResp parsedMessage = null;
                try {
                    parsedMessage = DiscoveryDeviceResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was read before the failure
                    parsedMessage = (DiscoveryDeviceResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public long getDid() {
                return this.did_;
            }

            public Builder setDid(long value) {
                this.did_ = value;
                onChanged();
                return this;
            }

            public Builder clearDid() {
                this.did_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getParentDid() {
                return this.parentDid_;
            }

            public Builder setParentDid(long value) {
                this.parentDid_ = value;
                onChanged();
                return this;
            }

            public Builder clearParentDid() {
                this.parentDid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getPid() {
                return this.pid_;
            }

            public Builder setPid(int value) {
                this.pid_ = value;
                onChanged();
                return this;
            }

            public Builder clearPid() {
                this.pid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getCid() {
                return this.cid_;
            }

            public Builder setCid(int value) {
                this.cid_ = value;
                onChanged();
                return this;
            }

            public Builder clearCid() {
                this.cid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getBindStatusValue() {
                return this.bindStatus_;
            }

            public Builder setBindStatusValue(int value) {
                this.bindStatus_ = value;
                onChanged();
                return this;
            }

            @Override
            public BindStatus getBindStatus() {
                BindStatus result = BindStatus.valueOf(this.bindStatus_);
                return result == null ? BindStatus.UNRECOGNIZED : result;
            }

            public Builder setBindStatus(BindStatus value) {
                if (value != null) {
                    this.bindStatus_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw null;
            }

            public Builder clearBindStatus() {
                this.bindStatus_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getHomeId() {
                return this.homeId_;
            }

            public Builder setHomeId(long value) {
                this.homeId_ = value;
                onChanged();
                return this;
            }

            public Builder clearHomeId() {
                this.homeId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getDevAddress() {
                return this.devAddress_;
            }

            public Builder setDevAddress(int value) {
                this.devAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearDevAddress() {
                this.devAddress_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getDevId() {
                Object ref = this.devId_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.devId_ = s;
                return s;
            }

            @Override
            public ByteString getDevIdBytes() {
                Object ref = this.devId_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.devId_ = b;
                return b;
            }

            public Builder setDevId(String value) {
                if (value != null) {
                    this.devId_ = value;
                    onChanged();
                    return this;
                }
                throw null;
            }

            public Builder clearDevId() {
                this.devId_ = DiscoveryDeviceResp.getDefaultInstance().getDevId();
                onChanged();
                return this;
            }

            public Builder setDevIdBytes(ByteString value) {
                if (value != null) {
                    DiscoveryDeviceResp.checkByteStringIsUtf8(value);
                    this.devId_ = value;
                    onChanged();
                    return this;
                }
                throw null;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0019discoveryDeviceResp.proto\u0012/com.heytap.smarthome.api.autoscan.heythings.udp\"\u00a1\u0002\n\u0013DiscoveryDeviceResp\u0012\u000b\n\u0003did\u0018\u0001 \u0001(\u0006\u0012\u0011\n\tparentDid\u0018\u0002 \u0001(\u0006\u0012\u000b\n\u0003pid\u0018\u0003 \u0001(\u0007\u0012\u000b\n\u0003cid\u0018\u0004 \u0001(\r\u0012c\n\nbindStatus\u0018\b \u0001(\u000e2O.com.heytap.smarthome.api.autoscan.heythings.udp.DiscoveryDeviceResp.BindStatus\u0012\u000e\n\u0006homeId\u0018\t \u0001(\u0004\u0012\u0012\n\ndevAddress\u0018\n \u0001(\r\u0012\r\n\u0005devId\u0018\u000b \u0001(\t\"8\n\nBindStatus\u0012\u000b\n\u0007NO_BIND\u0010\u0000\u0012\u0010\n\fALREADY_BIND\u0010\u0001\u0012\u000b\n\u0007BINDING\u0010\u0002B\u0013B\u0011HeyThingsProtobufb\u0006proto3"}, new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_descriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_heytap_smarthome_api_autoscan_heythings_udp_DiscoveryDeviceResp_descriptor, new String[]{"Did", "ParentDid", "Pid", "Cid", "BindStatus", "HomeId", "DevAddress", "DevId"});
}
