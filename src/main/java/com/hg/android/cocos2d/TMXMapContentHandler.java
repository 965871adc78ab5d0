/*
 * Fills a CCTMXMapInfo from TMX XML as a SAX handler. startElement builds tilesets, layers, object
 * groups, objects and per-tile property dictionaries, and sets mapInfo.parentElement so later
 * property tags know their owner (1 map, 2 layer, 3 object group, 4 object, 5 tile). characters
 * collects text only while a base64 data element is open, and endElement decodes that text,
 * gunzips it if flagged, and packs it into tile gids for the newest layer. Tile, image, object,
 * data and property tags act on the last-added tileset, layer, object group or object, so they
 * must follow their parent. External tilesets are parsed in a nested call through mapInfo, with
 * their firstgid passed via a static field.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.Base64;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class TMXMapContentHandler extends DefaultHandler {
    /**
     * Receives everything parsed; external tileset files are also parsed through this object's
     * parseXMLFile.
     */
    final CCTMXXMLParser.CCTMXMapInfo mapInfo;
    // firstgid given by the map for an external tileset while that tileset file is parsed.
    private static String externalFirstGid;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Lowercasing the local name makes tag matching case-insensitive.
        String elementName = localName.toLowerCase();
        if ("map".equals(elementName)) {
            String version = attributes.getValue("version");
            // Any version but "1.0", including a missing attribute, is only logged, and parsing
            // goes on.
            if (!"1.0".equals(version)) {
                CCMacros.CCLOG(new StringBuilder().append("cocos2d: TMXFormat: Unsupported TMX version: ").append(version).toString());
            }
            String orientationStr = attributes.getValue("orientation");
            // Orientation codes are orthogonal 0, hexagonal 1, isometric 2; an unknown value
            // leaves orientation_ unchanged and logs its current value.
            if ("orthogonal".equals(orientationStr)) {
                this.mapInfo.orientation_ = 0;
            } else if ("isometric".equals(orientationStr)) {
                this.mapInfo.orientation_ = 2;
            } else if ("hexagonal".equals(orientationStr)) {
                this.mapInfo.orientation_ = 1;
            } else {
                CCMacros.CCLOG(new StringBuilder().append("cocos2d: TMXFomat: Unsupported orientation: ").append(this.mapInfo.orientation_).toString());
            }
            // These four attributes are required: parseInt throws NumberFormatException if one is
            // missing or not an integer.
            this.mapInfo.mapSize_.width = Integer.parseInt(attributes.getValue("width"));
            this.mapInfo.mapSize_.height = Integer.parseInt(attributes.getValue("height"));
            this.mapInfo.tileSize_.width = Integer.parseInt(attributes.getValue("tilewidth"));
            this.mapInfo.tileSize_.height = Integer.parseInt(attributes.getValue("tileheight"));
            this.mapInfo.parentElement = 1;
        } else if ("tileset".equals(elementName)) {

            // A source attribute means the tileset lives in its own file, resolved against the map
            // file's directory.
            String tsxName = attributes.getValue("source");
            if (tsxName != null) {
                tsxName = CCFileUtils.stringByDeletingLastPathComponent(this.mapInfo.filename_) + "/" + tsxName;
                // Kept because a tileset element inside that file may lack firstgid; the nested
                // parse falls back on it below.
                externalFirstGid = attributes.getValue("firstgid");
                try {
                    this.mapInfo.parseXMLFile(tsxName);
                } finally {
                    externalFirstGid = null;
                }
            } else {

                CCTMXXMLParser.CCTMXTilesetInfo tileset = new CCTMXXMLParser.CCTMXTilesetInfo();
                tileset.setName(attributes.getValue("name"));
                String firstGid = attributes.getValue("firstgid");
                // With neither an own nor an inherited firstgid, parseInt(null) throws
                // NumberFormatException.
                if (firstGid == null) {
                    firstGid = externalFirstGid;
                }
                tileset.setFirstGid(Integer.parseInt(firstGid));
                // Spacing and margin are optional; when absent the tileset keeps whatever its
                // defaults are.
                String spacing = attributes.getValue("spacing");
                if (spacing != null) {
                    tileset.setSpacing(Integer.parseInt(spacing));
                }
                String margin = attributes.getValue("margin");
                if (margin != null) {
                    tileset.setMargin(Integer.parseInt(margin));
                }

                tileset.setTileSize(Integer.parseInt(attributes.getValue("tilewidth")), Integer.parseInt(attributes.getValue("tileheight")));
                this.mapInfo.tilesets_.add(tileset);
            }
        } else if ("tile".equals(elementName)) {
            ArrayList tilesets = this.mapInfo.tilesets_;
            // Tiles belong to the last tileset; a tile before any tileset throws
            // IndexOutOfBoundsException.
            CCTMXXMLParser.CCTMXTilesetInfo info = (CCTMXXMLParser.CCTMXTilesetInfo) tilesets.get(tilesets.size() - 1);
            NSDictionary dict = new NSDictionary();
            // The global id is the local id plus the tileset's firstgid: id 3 in a tileset with
            // firstgid 1 gives gid 4, stored under the key "4".
            this.mapInfo.parentGID_ = (Integer.parseInt(attributes.getValue("id")) + info.firstGid());
            this.mapInfo.tileProperties_.setObject(String.valueOf(this.mapInfo.parentGID_), dict);
            // Not reset when the tile ends, so it stays 5 until a later element changes it.
            this.mapInfo.parentElement = 5;
        } else if ("layer".equals(elementName)) {
            CCTMXXMLParser.CCTMXLayerInfo layer = new CCTMXXMLParser.CCTMXLayerInfo();
            layer.init();
            layer.setName(attributes.getValue("name"));
            layer.setLayerSize(Integer.parseInt(attributes.getValue("width")), Integer.parseInt(attributes.getValue("height")));

            // A layer is hidden only when visible is exactly "0"; a missing attribute means
            // visible.
            layer.setVisible(!("0".equals(attributes.getValue("visible"))));

            // Opacity 0..1 is scaled to 0..255 and truncated: 0.5 gives 127.5, cast to 127;
            // missing gives 255.
            layer.setOpacity(attributes.getValue("opacity") != null ? (int) (Float.parseFloat(attributes.getValue("opacity")) * 255.0F) : 255);

            // Layer offsets are stored as given, unlike object group offsets, which are scaled to
            // pixels below.
            int x = attributes.getValue("x") != null ? Integer.parseInt(attributes.getValue("x")) : 0;
            int y = attributes.getValue("y") != null ? Integer.parseInt(attributes.getValue("y")) : 0;
            layer.setOffset(x, y);
            this.mapInfo.layers_.add(layer);
            this.mapInfo.parentElement = 2;
        } else if ("objectgroup".equals(elementName)) {
            CCTMXObjectGroup objectGroup = new CCTMXObjectGroup();
            objectGroup.init();
            objectGroup.setGroupName(attributes.getValue("name"));
            // Offsets in tiles become pixels: x = 2 with a tile width of 32 gives 64.0.
            float offsetX = attributes.getValue("x") != null ? Integer.parseInt(attributes.getValue("x")) * this.mapInfo.tileSize_.width : 0.0F;
            float offsetY = attributes.getValue("y") != null ? Integer.parseInt(attributes.getValue("y")) * this.mapInfo.tileSize_.height : 0.0F;
            objectGroup.setPositionOffset(offsetX, offsetY);
            this.mapInfo.objectGroups_.add(objectGroup);
            this.mapInfo.parentElement = 3;
        } else if ("image".equals(elementName)) {
            ArrayList tilesets = this.mapInfo.tilesets_;
            CCTMXXMLParser.CCTMXTilesetInfo tileset = (CCTMXXMLParser.CCTMXTilesetInfo) tilesets.get(tilesets.size() - 1);
            String source = attributes.getValue("source");
            // The image path is taken relative to the map file's directory, then normalized by
            // fixPath.
            String text = CCFileUtils.stringByDeletingLastPathComponent(this.mapInfo.filename_) + "/" + source;
            tileset.setSourceImage(CCFileUtils.fixPath(text));
        } else if ("data".equals(elementName)) {
            String encoding = attributes.getValue("encoding");
            String compression = attributes.getValue("compression");
            // Only base64 data is captured; other encodings leave storingCharacters false, so
            // their text is ignored and no tiles are set. Bit 2 marks base64, bit 4 gzip.
            if ("base64".equals(encoding)) {
                this.mapInfo.layerAttribs |= 2;
                this.mapInfo.storingCharacters = true;
                if ("gzip".equals(compression)) {
                    this.mapInfo.layerAttribs |= 4;
                }
            }
        } else if ("object".equals(elementName)) {
            ArrayList objectGroups = this.mapInfo.objectGroups_;
            // The object goes into the last object group, whose pixel offset is added to its
            // position.
            CCTMXObjectGroup objectGroup = (CCTMXObjectGroup) objectGroups.get(objectGroups.size() - 1);

            NSDictionary dict = new NSDictionary();

            String name = attributes.getValue("name");

            if (name != null) {
                dict.setObject("name", name);

            }

            String type = attributes.getValue("type");

            if (type != null) {
                dict.setObject("type", type);

            }

            int x = Integer.parseInt(attributes.getValue("x")) + (int) objectGroup.positionOffset().x;

            int y = Integer.parseInt(attributes.getValue("y")) + (int) objectGroup.positionOffset().y;

            String strHeight = attributes.getValue("height");
            int height = 0;
            if (strHeight != null) {
                height = Integer.parseInt(strHeight);
            }

            // TMX y counts down from the top; this turns it into the distance from the map's
            // bottom to the object's bottom edge. A map 10 tiles of 32 high (320) with y 40 and
            // height 16 gives 320 - 40 - 16 = 264.
            y = (int) this.mapInfo.mapSize_.height * (int) this.mapInfo.tileSize_.height - y - height;

            dict.setObject("x", x);

            dict.setObject("y", y);

            String strWidth = attributes.getValue("width");
            int width = 0;
            if (strWidth != null) {
                width = Integer.parseInt(strWidth);
            }

            dict.setObject("width", width);

            dict.setObject("height", height);

            objectGroup.objects().add(dict);

            // Following property tags go into this object's dictionary, alongside name, type, x,
            // y, width and height.
            this.mapInfo.parentElement = 4;
        } else if ("property".equals(elementName)) {
            // Zero means the last map, layer, object group or object has closed, so the property
            // has no owner and is only logged.
            if (this.mapInfo.parentElement == 0) {
                CCMacros.CCLOG(new StringBuilder().append("TMX tile map: Parent element is unsupported. Cannot add property named '").append(attributes.getValue("name")).append("' with value '").append(attributes.getValue("value")).append("'").toString());
            } else {
                int parentElement = this.mapInfo.parentElement;
                NSDictionary dict1 = null;
                if (parentElement == 1) {
                    dict1 = this.mapInfo.properties_;
                } else if (parentElement == 2) {
                    ArrayList layers = this.mapInfo.layers_;
                    CCTMXXMLParser.CCTMXLayerInfo layer = (CCTMXXMLParser.CCTMXLayerInfo) layers.get(layers.size() - 1);
                    dict1 = layer.properties();
                } else if (this.mapInfo.parentElement == 3) {
                    ArrayList objectGroups = this.mapInfo.objectGroups_;
                    CCTMXObjectGroup objectGroup = (CCTMXObjectGroup) objectGroups.get(objectGroups.size() - 1);
                    dict1 = objectGroup.properties();
                } else if (this.mapInfo.parentElement == 4) {
                    ArrayList objectGroups = this.mapInfo.objectGroups_;
                    CCTMXObjectGroup objectGroup = (CCTMXObjectGroup) objectGroups.get(objectGroups.size() - 1);

                    dict1 = (NSDictionary) objectGroup.objects().get(objectGroup.objects().size() - 1);
                } else if (this.mapInfo.parentElement == 5) {
                    // Tile properties are found by the gid key stored when the tile element
                    // started.
                    dict1 = (NSDictionary) this.mapInfo.tileProperties_.objectForKey(String.valueOf(this.mapInfo.parentGID_));
                } else {
                    // Any other parentElement value drops the property silently.
                    return;
                }
                // Property values are kept as the raw attribute strings, with no type conversion.
                dict1.setObject(attributes.getValue("name"), attributes.getValue("value"));
            }
        }
    }

    TMXMapContentHandler(CCTMXXMLParser.CCTMXMapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // SAX may split element text into several calls, so chunks are appended rather than
        // assigned.
        if (this.mapInfo.storingCharacters) {
            this.mapInfo.currentString.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String elementName = localName.toLowerCase();
        // Only a base64 data element is decoded; the end of other data elements does nothing.
        if (("data".equals(elementName)) && ((this.mapInfo.layerAttribs & 0x2) != 0)) {
            this.mapInfo.storingCharacters = false;
            ArrayList layers = this.mapInfo.layers_;
            CCTMXXMLParser.CCTMXLayerInfo layer = (CCTMXXMLParser.CCTMXLayerInfo) layers.get(layers.size() - 1);

            // A null decode result logs and returns without setting the layer's tiles.
            byte[] buffer = Base64.decode(this.mapInfo.currentString.toString(), 0);
            if (buffer == null) {
                CCMacros.CCLOG("cocos2d: TiledMap: decode data error");
                return;
            }
            int[] tmp = null;
            if ((this.mapInfo.layerAttribs & 0x4) != 0) {
                ByteArrayOutputStream out = null;
                GZIPInputStream in = null;
                byte[] temp = null;
                // The gzip stream is inflated into memory in 1024-byte chunks; an IOException is
                // swallowed and leaves temp null, which is reported below.
                try {
                    in = new GZIPInputStream(new ByteArrayInputStream(buffer));
                    out = new ByteArrayOutputStream(1024);
                    byte[] chunk = new byte[1024];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        out.write(chunk, 0, n);
                    }
                    temp = out.toByteArray();
                } catch (IOException localIOException) {
                } finally {
                    // in or out may still be null if setup failed; the NullPointerException from
                    // close is caught and ignored.
                    try {
                        in.close();
                    } catch (Exception localException1) {
                    }
                    try {
                        out.close();
                    } catch (Exception localException3) {
                    }
                }
                if (temp == null) {
                    CCMacros.CCLOGERROR("cocos2d: TiledMap: inflate data error");
                    return;
                }
                // Each four bytes form one little-endian int: bytes 05 01 00 00 give 0x105 = 261.
                // The byte count is expected to be a multiple of four.
                tmp = new int[temp.length / 4];
                for (int i = 0; i < temp.length; i += 4) {
                    tmp[(i / 4)] = (0xFF & temp[i]);
                    tmp[(i / 4)] |= (0xFF & temp[(i + 1)]) << 8;
                    tmp[(i / 4)] |= (0xFF & temp[(i + 2)]) << 16;
                    // The fourth byte fills bits 24 to 31, so a gid with its top bit set becomes a
                    // negative int.
                    tmp[(i / 4)] |= (0xFF & temp[(i + 3)]) << 24;
                }
            } else {
                // Uncompressed data is packed the same way, straight from the decoded bytes.
                tmp = new int[buffer.length / 4];
                for (int i = 0; i < buffer.length; i += 4) {
                    tmp[(i / 4)] = (0xFF & buffer[i]);
                    tmp[(i / 4)] |= (0xFF & buffer[(i + 1)]) << 8;
                    tmp[(i / 4)] |= (0xFF & buffer[(i + 2)]) << 16;
                    tmp[(i / 4)] |= (0xFF & buffer[(i + 3)]) << 24;
                }
            }
            // Tiles always go to the most recently added layer.
            layer.setTiles(tmp);

            // Emptying the buffer lets the next data element start from nothing.
            this.mapInfo.currentString.delete(0, this.mapInfo.currentString.length());
        } else if (("map".equals(elementName)) || ("layer".equals(elementName)) || ("objectgroup".equals(elementName)) || ("object".equals(elementName))) {
            // Resetting to 0 makes later stray property tags be logged instead of filed under a
            // closed element; tileset and tile ends do not reset it.
            this.mapInfo.parentElement = 0;
        }
    }
}
