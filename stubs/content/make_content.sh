#!/bin/sh
# Makes the placeholder content that server.ContentServer serves (plain solid art, one pack a kind).
# Paths follow DownloadManager's URLs: text_fonts/<file>, newFramer_2/<id>.zip,
# background_2/<name>.zip, stickers/<name>.zip, and banners under shopping/bg_sticker_2/.
# Needs ImageMagick (convert), cwebp and zip. Run from this folder.
set -e
tmp=$(mktemp -d)
mkdir -p text_fonts newFramer_2 background_2 stickers shopping/bg_sticker_2

# Fonts: fonts of this machine under the file names of the font list's online fonts
# (FontProvider), three faces taken in turn.
fonts=/usr/share/fonts/opentype/urw-base35
cp $fonts/NimbusMonoPS-Regular.otf text_fonts/PUSAB.otf
i=0
for f in arabic02.ttf arabic03.ttf BILLD.TTF BirchStd.otf bubble.ttf budmojiggler.ttf \
    ClaireHandRegular.ttf CoffeeAtMidnightDemo.ttf DutchTulipsDemo.ttf Fonarto_XT.otf LOVERBOY.TTF \
    MRFLemonberrySans.otf MyBigHeartDemo.ttf OhMyGodStars.ttf PineappleDemo.ttf Too_Freakin_Cute_Demo.ttf; do
  case $((i % 3)) in
    0) cp $fonts/NimbusSans-Regular.otf "text_fonts/$f" ;;
    1) cp $fonts/URWGothic-Book.otf "text_fonts/$f" ;;
    2) cp $fonts/NimbusMonoPS-Regular.otf "text_fonts/$f" ;;
  esac
  i=$((i+1))
done

# Frame 13: 13.json lists the pieces, each a solid PNG.
mkdir "$tmp/13"
i=1
for c in '#E04040' '#40A040' '#4040E0' '#E0A020'; do
  convert -strip -size 48x48 "xc:$c" "$tmp/13/pcb_$i.png"; i=$((i+1))
done
echo '["pcb_1.png","pcb_2.png","pcb_3.png","pcb_4.png"]' > "$tmp/13/13.json"
(cd "$tmp/13" && zip -qX ../13.zip 13.json pcb_1.png pcb_2.png pcb_3.png pcb_4.png)
mv "$tmp/13.zip" newFramer_2/13.zip

# Background pack "emoji": 1.jpg .. 16.jpg.
mkdir "$tmp/emoji"
for i in $(seq 1 16); do
  convert -strip -size 64x64 "xc:hsl($((i*22)),70%,60%)" -quality 60 "$tmp/emoji/$i.jpg"
done
(cd "$tmp/emoji" && zip -qX ../emoji.zip $(seq -f '%g.jpg' 1 16))
mv "$tmp/emoji.zip" background_2/emoji.zip

# Sticker pack "holiday": 01.png .. 24.png, and its banner.
mkdir "$tmp/holiday"
for i in $(seq 1 24); do
  convert -strip -size 32x32 xc:none -fill "hsl($((i*15)),80%,50%)" -draw 'circle 16,16 16,2' "$tmp/holiday/$(printf %02d $i).png"
done
(cd "$tmp/holiday" && zip -qX ../holiday.zip $(seq -f '%02g.png' 1 24))
mv "$tmp/holiday.zip" stickers/holiday.zip
convert -strip -size 320x128 xc:'#3070C0' "$tmp/banner.png"
cwebp -quiet "$tmp/banner.png" -o shopping/bg_sticker_2/holiday.webp

rm -rf "$tmp"
