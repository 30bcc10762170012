package app.rtf;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import pdf.BinaryReader;
import pdf.ByteBuffer2;
import pdf.CompoundFile;
import pdf.DirectoryStorage;
import pdf.Encoding;
import pdf.ListUtils;
import pdf.StringUtil;

class DataSpaceReader {
   private ArrayList dataSpaceMaps;
   private DirectoryStorage dataSpaceDir;
   private CompoundFile root;

   DataSpaceReader(CompoundFile document) throws IOException {
      this.root = document;
      this.dataSpaceDir = document.getRoot().requireStorage("\u0006DataSpaces");
      this.checkVersionFeature();
      this.readDataSpaceMap();
   }

   private ByteBuffer2 decryptPackage(BinaryReader reader, String password) throws FormatException, IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      reader.readInt();
      BoxHeader header = new BoxHeader(reader);
      EncryptionVerifier verifier = new EncryptionVerifier(reader, true);
      PasswordVerifier passwordVerifier = new PasswordVerifier(header, verifier);
      passwordVerifier.verifyPassword(password);
      ByteBuffer2 output = new ByteBuffer2();
      passwordVerifier.transform(this.root.getRoot().requireStream("EncryptedPackage"), output);
      return output;
   }

   private static void checkVersions(BinaryReader reader) {
      if(reader.readInt() != 1) {
         throw new IllegalStateException("Unexpected reader version.");
      } else if(reader.readInt() != 1) {
         throw new IllegalStateException("Unexpected updated version.");
      } else if(reader.readInt() != 1) {
         throw new IllegalStateException("Unexpected writer version.");
      }
   }

   // Reads a length-prefixed Unicode string padded to a multiple of 4 bytes.
   private static String readString(BinaryReader reader) throws IOException {
      int length = reader.readInt();
      byte[] bytes = reader.readBytes(length);
      StringUtil.skipPadding(reader.getStream(), 4);
      return Encoding.getUnicode().getString(bytes);
   }

   private void checkTransform() throws IOException {
      String[] references = this.readDataSpaceDefinition("StrongEncryptionDataSpace");
      if(references.length != 1 || !"StrongEncryptionTransform".equals(references[0])) {
         throw new IllegalStateException("Unexpected transform references.");
      }

      DirectoryStorage transformDir = this.dataSpaceDir.requireStorage("TransformInfo").requireStorage(references[0]);
      BinaryReader reader = new BinaryReader(transformDir.requireStream("\u0006Primary"));
      reader.readInt();
      if(reader.readInt() != 1) {
         throw new IllegalStateException("Unexpected transform type.");
      } else if(!"{FF9A3F03-56EF-4613-BDD5-5A41C1D07246}".equals(readString(reader))) {
         throw new IllegalStateException("Unexpected transform id.");
      } else if(!"Microsoft.Container.EncryptionTransform".equals(readString(reader))) {
         throw new IllegalStateException("Unexpected transform name.");
      } else {
         checkVersions(reader);
      }
   }

   private String[] readDataSpaceDefinition(String name) throws IOException {
      DirectoryStorage infoDir = this.dataSpaceDir.requireStorage("DataSpaceInfo");
      BinaryReader reader = new BinaryReader(infoDir.requireStream(name));
      if(reader.readInt() != 8) {
         throw new IllegalStateException("Unexpected header length.");
      } else {
         int count = reader.readInt();
         if(count < 0) {
            throw new IllegalStateException("Unexpected reference count.");
         }

         ArrayList references = new ArrayList();

         for(int index = 0; index < count; ++index) {
            ListUtils.append(references, readString(reader));
         }

         return (String[])references.toArray(new String[0]);
      }
   }

   private static NamedItemList readDataSpaceMapEntry(BinaryReader reader) throws IOException {
      NamedItemList entry = new NamedItemList();
      reader.readInt();
      int count = reader.readInt();

      for(int index = 0; index < count; ++index) {
         reader.readInt();
         String item = readString(reader);
         ListUtils.append(entry.items, item);
      }

      entry.name = readString(reader);
      return entry;
   }

   private void checkVersionFeature() throws IOException {
      BinaryReader reader = new BinaryReader(this.dataSpaceDir.requireStream("Version"));
      if(!"Microsoft.Container.DataSpaces".equals(readString(reader))) {
         throw new IllegalStateException("Unexpected FeatureIdentifier.");
      } else {
         checkVersions(reader);
      }
   }

   private void readDataSpaceMap() throws IOException {
      BinaryReader reader = new BinaryReader(this.dataSpaceDir.requireStream("DataSpaceMap"));
      if(reader.readInt() != 8) {
         throw new IllegalStateException("Unexpected header length.");
      } else {
         this.dataSpaceMaps = new ArrayList();
         int count = reader.readInt();

         for(int index = 0; index < count; ++index) {
            NamedItemList entry = readDataSpaceMapEntry(reader);
            ListUtils.append(this.dataSpaceMaps, entry);
         }

      }
   }

   ByteBuffer2 decrypt(String password) throws FormatException, ConversionException, IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.checkTransform();
      BinaryReader reader = new BinaryReader(this.root.getRoot().requireStream("EncryptionInfo"));
      switch(reader.readInt()) {
      case 131075:
      case 131076:
         return this.decryptPackage(reader, password);
      case 196611:
      case 196612:
         throw new ConversionException("The document is encrypted using the Extensible Encryption and this is not currently supported.");
      case 262148:
         throw new ConversionException("The document is encrypted using the Agile Encryption and this is not currently supported.");
      default:
         throw new IllegalStateException("Unexpected encryption version.");
      }
   }

   boolean isStrongEncryptionOnly() {
      boolean result = false;
      if(this.dataSpaceMaps.size() != 1) {
         return false;
      } else {
         NamedItemList entry = (NamedItemList)this.dataSpaceMaps.get(0);
         if(!"StrongEncryptionDataSpace".equals(entry.name)) {
            return false;
         } else if(entry.items.size() != 1) {
            return false;
         } else if(!"EncryptedPackage".equals((String)entry.items.get(0))) {
            return result;
         } else {
            result = true;
            return result;
         }
      }
   }
}
