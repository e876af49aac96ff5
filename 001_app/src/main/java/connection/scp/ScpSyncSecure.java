package connection.scp;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The SCP sync-secure message (msgType SYNC_SECURE): the sender's device id (1, string), its KSC
 * (2, bytes) and the KSC alias (3, bytes). The server answers with the KSC and alias it received.
 */
public final class ScpSyncSecure extends GeneratedMessageV3 implements DeviceInfoOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int KSC_FIELD_NUMBER = 2;
    public static final int KSCALIAS_FIELD_NUMBER = 3;

    private static final Descriptors.Descriptor DESCRIPTOR;
    private static final GeneratedMessageV3.FieldAccessorTable FIELD_ACCESSOR_TABLE;
    private static final ScpSyncSecure DEFAULT_INSTANCE;
    private static final Parser<ScpSyncSecure> PARSER;

    static {
        DescriptorProtos.DescriptorProto.Builder message = DescriptorProtos.DescriptorProto.newBuilder()
                .setName("ScpSyncSecure");
        String[] names = {"deviceId", "ksc", "kscAlias"};
        for (int i = 0; i < names.length; i++) {
            message.addField(DescriptorProtos.FieldDescriptorProto.newBuilder()
                    .setName(names[i])
                    .setNumber(i + 1)
                    .setLabel(DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL)
                    .setType(i == 0 ? DescriptorProtos.FieldDescriptorProto.Type.TYPE_STRING
                            : DescriptorProtos.FieldDescriptorProto.Type.TYPE_BYTES));
        }
        DescriptorProtos.FileDescriptorProto file = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("scp_sync_secure.proto")
                .setPackage("connection.scp")
                .setSyntax("proto3")
                .addMessageType(message)
                .build();
        try {
            DESCRIPTOR = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0])
                    .getMessageTypes().get(0);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new ExceptionInInitializerError(e);
        }
        FIELD_ACCESSOR_TABLE = new GeneratedMessageV3.FieldAccessorTable(
                DESCRIPTOR, new String[]{"DeviceId", "Ksc", "KscAlias"});
        DEFAULT_INSTANCE = new ScpSyncSecure();
        PARSER = new AbstractParser<ScpSyncSecure>() {
            @Override
            public ScpSyncSecure parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, registry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
    }

    private String deviceId = "";
    private ByteString ksc = ByteString.EMPTY;
    private ByteString kscAlias = ByteString.EMPTY;

    private ScpSyncSecure() {
    }

    private ScpSyncSecure(Builder builder) {
        super(builder);
        deviceId = builder.deviceId;
        ksc = builder.ksc;
        kscAlias = builder.kscAlias;
    }

    public static Descriptors.Descriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(ScpSyncSecure.class, Builder.class);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(deviceId);
    }

    @Override
    public ByteString getKsc() {
        return ksc;
    }

    @Override
    public ByteString getKscAlias() {
        return kscAlias;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // proto3: fields holding their default value are not written.
        if (!deviceId.isEmpty()) {
            output.writeString(DEVICEID_FIELD_NUMBER, deviceId);
        }
        if (!ksc.isEmpty()) {
            output.writeBytes(KSC_FIELD_NUMBER, ksc);
        }
        if (!kscAlias.isEmpty()) {
            output.writeBytes(KSCALIAS_FIELD_NUMBER, kscAlias);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!deviceId.isEmpty()) {
            size += CodedOutputStream.computeStringSize(DEVICEID_FIELD_NUMBER, deviceId);
        }
        if (!ksc.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(KSC_FIELD_NUMBER, ksc);
        }
        if (!kscAlias.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(KSCALIAS_FIELD_NUMBER, kscAlias);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    public static ScpSyncSecure parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ScpSyncSecure parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ScpSyncSecure getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ScpSyncSecure> parser() {
        return PARSER;
    }

    @Override
    public Parser<ScpSyncSecure> getParserForType() {
        return PARSER;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    @Override
    public Builder toBuilder() {
        return new Builder().mergeFrom(this);
    }

    @Override
    public ScpSyncSecure getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DeviceInfoOrBuilder {
        private String deviceId = "";
        private ByteString ksc = ByteString.EMPTY;
        private ByteString kscAlias = ByteString.EMPTY;

        private Builder() {
        }

        private Builder(BuilderParent parent) {
            super(parent);
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(ScpSyncSecure.class, Builder.class);
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return DESCRIPTOR;
        }

        @Override
        public ScpSyncSecure getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ScpSyncSecure build() {
            return buildPartial();
        }

        @Override
        public ScpSyncSecure buildPartial() {
            ScpSyncSecure result = new ScpSyncSecure(this);
            onBuilt();
            return result;
        }

        @Override
        public Builder clear() {
            super.clear();
            deviceId = "";
            ksc = ByteString.EMPTY;
            kscAlias = ByteString.EMPTY;
            return this;
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof ScpSyncSecure) {
                return mergeFrom((ScpSyncSecure) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(ScpSyncSecure other) {
            if (!other.getDeviceId().isEmpty()) {
                setDeviceId(other.getDeviceId());
            }
            if (!other.getKsc().isEmpty()) {
                setKsc(other.getKsc());
            }
            if (!other.getKscAlias().isEmpty()) {
                setKscAlias(other.getKscAlias());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    deviceId = input.readStringRequireUtf8();
                } else if (tag == 18) {
                    ksc = input.readBytes();
                } else if (tag == 26) {
                    kscAlias = input.readBytes();
                } else if (!parseUnknownField(input, registry, tag)) {
                    done = true;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(deviceId);
        }

        public Builder setDeviceId(String value) {
            deviceId = java.util.Objects.requireNonNull(value);
            onChanged();
            return this;
        }

        public Builder setDeviceIdBytes(ByteString value) {
            return setDeviceId(value.toStringUtf8());
        }

        public Builder clearDeviceId() {
            return setDeviceId("");
        }

        @Override
        public ByteString getKsc() {
            return ksc;
        }

        public Builder setKsc(ByteString value) {
            ksc = java.util.Objects.requireNonNull(value);
            onChanged();
            return this;
        }

        public Builder clearKsc() {
            return setKsc(ByteString.EMPTY);
        }

        @Override
        public ByteString getKscAlias() {
            return kscAlias;
        }

        public Builder setKscAlias(ByteString value) {
            kscAlias = java.util.Objects.requireNonNull(value);
            onChanged();
            return this;
        }

        public Builder clearKscAlias() {
            return setKscAlias(ByteString.EMPTY);
        }
    }
}
