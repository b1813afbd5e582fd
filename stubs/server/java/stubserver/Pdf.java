package stubserver;

// Stand-in server: writes plain text documents (a title and lines) as PDF with Apache PDFBox.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

final class Pdf {
    private static final int LINES_PER_PAGE = 45;

    static byte[] of(String title, List<String> lines) {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int i = 0;
            do {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.newLineAtOffset(50, 740);
                    text.setFont(PDType1Font.HELVETICA_BOLD, 14);
                    text.showText(plain(title));
                    text.setFont(PDType1Font.HELVETICA, 11);
                    for (int n = 0; n < LINES_PER_PAGE && i < lines.size(); n++, i++) {
                        text.newLineAtOffset(0, -15);
                        text.showText(plain(lines.get(i)));
                    }
                    text.endText();
                }
            } while (i < lines.size());
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The standard PDF fonts have no Gujarati: such letters show as '?'.
    private static String plain(String s) {
        return s.replaceAll("[^\\x20-\\x7E]", "?");
    }
}
